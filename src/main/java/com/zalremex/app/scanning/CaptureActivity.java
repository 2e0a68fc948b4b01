/*
 * Barcode scanning screen with no layout of its own: it asks the system camera for a photo,
 * decodes the returned bitmap with ZXing and hands the text and bitmap back to its caller. A
 * failed decode relaunches the camera, so the screen loops until a code is read or the user
 * cancels.
 */
package com.zalremex.app.scanning;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫码：用系统相机拍照，从照片中识别二维码/条码。识别成功以 RESULT_OK 返回，
 * "codedContent" 为识别出的文字，"codedBitmap" 为照片；未识别到则提示后重新拍照；取消拍照返回 RESULT_CANCELED。
 */
public class CaptureActivity extends Activity {

    private static final int REQUEST_CODE_CAMERA = 1;
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a re-creation the camera request is still pending, so it is not started twice.
        if (savedInstanceState == null) {
            startCamera();
        }
    }

    private void startCamera() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results it did not request are ignored.
        if (requestCode != REQUEST_CODE_CAMERA) {
            return;
        }
        // Cancelling the camera or getting no data ends the screen with RESULT_CANCELED and no
        // extras.
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Without an output file the camera returns only a small preview bitmap under the "data"
        // extra.
        Bitmap bitmap = data.getParcelableExtra("data");
        String content = bitmap == null ? null : decode(bitmap);
        if (content == null) {
            Toast.makeText(this, "未识别到二维码，请重试", Toast.LENGTH_SHORT).show();
            // Stays open and retries instead of finishing, so the caller only ever sees a decoded
            // result or a cancel.
            startCamera();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(DECODED_CONTENT_KEY, content);
        intent.putExtra(DECODED_BITMAP_KEY, bitmap);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 识别图片中的二维码/条码，没有时返回 null
     */
    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel; a 160x120 bitmap gives 19,200 entries.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Trades speed for a more thorough search of the image.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(binaryBitmap, hints).getText();
        } catch (NotFoundException e) {
            // No code found maps to null, which onActivityResult treats as a retry.
            return null;
        }
    }
}

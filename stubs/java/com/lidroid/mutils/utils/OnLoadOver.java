// Stand-in for MUtils (com.lidroid.mutils) OnLoadOver: called by LoadOver once the screen is laid out.
package com.lidroid.mutils.utils;

public interface OnLoadOver {
    void onLoadOver();
}

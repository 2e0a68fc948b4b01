/*
 * Holds a code string, a msg string and one nested data record, all as plain fields behind getters
 * and setters with no logic or validation. Each getter returns what its setter last stored. Unlike
 * ControlBean's nested data, this DataBean types almost every field as int or String, leaving only
 * remark as Object.
 */
package com.zalremex.app.bean;

public class ControlBean2 {

    /**
     * Null until setData is called, so getData().getVin() on a fresh instance throws
     * NullPointerException.
     */
    private DataBean data;
    private String code;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it is built without an outer instance; its int fields read 0 until set,
     * which makes an unset value look like a real 0.
     */
    public static class DataBean {

        private int id;
        private String vin;
        /**
         * soc is text, so arithmetic needs parsing: Integer.parseInt("85") gives 85, while "85.5"
         * throws NumberFormatException.
         */
        private String soc;
        /**
         * totalvoltage, totalelectricity, totalmileage, speed and resistance are int: whole
         * numbers only, at most 2147483647, and they cannot hold null.
         */
        private int totalvoltage;
        private int totalelectricity;
        private int totalmileage;
        private String status;
        private String currgear;
        private int speed;
        private String apedalfactor;
        private String bpedalfactor;
        private String airconsts;
        private String windowsts;


        private String ctrlcentersts;
        private String runmode;
        private String chargests;
        private String dcdcstatus;
        private int resistance;
        /**
         * time and lastupdtime are plain Strings with no format enforced; note the spelling
         * lastupdtime, so the getter is getLastupdtime, not ControlBean's getLastupdatetime.
         */
        private String time;
        private String longitude;
        private String lat;
        private String lastupdtime;
        /**
         * The only Object field here; readers must check its type before casting.
         */
        private Object remark;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getChargests() {
            return chargests;
        }

        public void setChargests(String chargests) {
            this.chargests = chargests;
        }

        public String getCtrlcentersts() {
            return ctrlcentersts;
        }

        public void setCtrlcentersts(String ctrlcentersts) {
            this.ctrlcentersts = ctrlcentersts;
        }

        public String getWindowsts() {
            return windowsts;
        }

        public void setWindowsts(String windowsts) {
            this.windowsts = windowsts;
        }

        public String getAirconsts() {
            return airconsts;
        }

        public void setAirconsts(String airconsts) {
            this.airconsts = airconsts;
        }

        public String getRunmode() {
            return runmode;
        }

        public void setRunmode(String runmode) {
            this.runmode = runmode;
        }

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public int getTotalmileage() {
            return totalmileage;
        }

        public void setTotalmileage(int totalmileage) {
            this.totalmileage = totalmileage;
        }

        public int getTotalvoltage() {
            return totalvoltage;
        }

        public void setTotalvoltage(int totalvoltage) {
            this.totalvoltage = totalvoltage;
        }

        public int getTotalelectricity() {
            return totalelectricity;
        }

        public void setTotalelectricity(int totalelectricity) {
            this.totalelectricity = totalelectricity;
        }

        public String getSoc() {
            return soc;
        }

        public void setSoc(String soc) {
            this.soc = soc;
        }

        public String getDcdcstatus() {
            return dcdcstatus;
        }

        public void setDcdcstatus(String dcdcstatus) {
            this.dcdcstatus = dcdcstatus;
        }

        public String getCurrgear() {
            return currgear;
        }

        public void setCurrgear(String currgear) {
            this.currgear = currgear;
        }

        public int getResistance() {
            return resistance;
        }

        public void setResistance(int resistance) {
            this.resistance = resistance;
        }

        public String getApedalfactor() {
            return apedalfactor;
        }

        public void setApedalfactor(String apedalfactor) {
            this.apedalfactor = apedalfactor;
        }

        public String getBpedalfactor() {
            return bpedalfactor;
        }

        public void setBpedalfactor(String bpedalfactor) {
            this.bpedalfactor = bpedalfactor;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public Object getRemark() {
            return remark;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public String getLastupdtime() {
            return lastupdtime;
        }

        public void setLastupdtime(String lastupdtime) {
            this.lastupdtime = lastupdtime;
        }
    }
}

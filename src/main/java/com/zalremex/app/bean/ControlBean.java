/*
 * Groups a code string and a msg string with two nested records, gps and data, each a static
 * nested class of private fields reached only through getters and setters. No method computes or
 * checks anything: each getter returns exactly what its setter last stored, including null. A
 * fresh instance returns null for every reference field and 0 for each int field. Instances share
 * no static state, so each ControlBean and its nested objects hold only their own values.
 */
package com.zalremex.app.bean;

public class ControlBean {

    /**
     * gps and data are independent references; setting one leaves the other untouched, and either
     * may be null, so a chain such as getGps().getLat() on a fresh instance throws
     * NullPointerException.
     */
    private GpsBean gps;
    /**
     * code is held as a String, so callers must compare it with equals rather than ==; null means
     * it was never set.
     */
    private String code;
    private String msg;
    private DataBean data;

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

    public GpsBean getGps() {
        return gps;
    }

    public void setGps(GpsBean gps) {
        this.gps = gps;
    }

    /**
     * Static nested, so it can be built as new ControlBean.GpsBean() with no outer instance and
     * filled on its own before being passed to setGps.
     */
    public static class GpsBean {

        /**
         * Fields typed Object take any value, so readers must test with instanceof before casting;
         * for example, if direction holds a Double, casting getDirection() to String throws
         * ClassCastException.
         */
        private Object id;
        private String vin;
        private String time;
        private Object gpsstatus;
        /**
         * Coordinates are text here, so numeric use needs parsing: Double.parseDouble("121.5")
         * gives 121.5, while null throws NullPointerException and non-numeric text throws
         * NumberFormatException.
         */
        private String longitude;
        private String lat;
        /**
         * speed is a primitive int: it reads 0 until set, so an unset speed cannot be told apart
         * from a real 0, and setSpeed cannot take null.
         */
        private int speed;
        private Object direction;
        private Object gsmlevel;
        private Object gpsmoonnumber;
        private Object batteryvoltage;
        private Object batterylevel;
        private Object extsupplyvoltage;
        private Object supplycondition;
        private String clientstatus;
        private String lastupdatetime;

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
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

        public Object getGpsstatus() {
            return gpsstatus;
        }

        public void setGpsstatus(Object gpsstatus) {
            this.gpsstatus = gpsstatus;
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

        public int getSpeed() {
            return speed;
        }

        public void setSpeed(int speed) {
            this.speed = speed;
        }

        public Object getDirection() {
            return direction;
        }

        public void setDirection(Object direction) {
            this.direction = direction;
        }

        public Object getGsmlevel() {
            return gsmlevel;
        }

        public void setGsmlevel(Object gsmlevel) {
            this.gsmlevel = gsmlevel;
        }

        public Object getGpsmoonnumber() {
            return gpsmoonnumber;
        }

        public void setGpsmoonnumber(Object gpsmoonnumber) {
            this.gpsmoonnumber = gpsmoonnumber;
        }

        public Object getBatteryvoltage() {
            return batteryvoltage;
        }

        public void setBatteryvoltage(Object batteryvoltage) {
            this.batteryvoltage = batteryvoltage;
        }

        public Object getBatterylevel() {
            return batterylevel;
        }

        public void setBatterylevel(Object batterylevel) {
            this.batterylevel = batterylevel;
        }

        public Object getExtsupplyvoltage() {
            return extsupplyvoltage;
        }

        public void setExtsupplyvoltage(Object extsupplyvoltage) {
            this.extsupplyvoltage = extsupplyvoltage;
        }

        public Object getSupplycondition() {
            return supplycondition;
        }

        public void setSupplycondition(Object supplycondition) {
            this.supplycondition = supplycondition;
        }

        public String getClientstatus() {
            return clientstatus;
        }

        public void setClientstatus(String clientstatus) {
            this.clientstatus = clientstatus;
        }

        public String getLastupdatetime() {
            return lastupdatetime;
        }

        public void setLastupdatetime(String lastupdatetime) {
            this.lastupdatetime = lastupdatetime;
        }
    }

    /**
     * Distinct from ControlBean2.DataBean despite the same simple name; code that uses both must
     * qualify each with its outer class.
     */
    public static class DataBean {

        private Object id;
        private String vin;
        private String time;
        /**
         * batterylevel is a String here but an Object in GpsBean; the two are separate fields and
         * setting one does not change the other.
         */
        private String batterylevel;
        private Object continuemileage;
        private Object singlemileage;
        private Object totalmileage;
        private Object speed;
        private Object gears;
        private Object status;
        /**
         * A boxed Float may be null, and unboxing null throws, so float v = getDcvoltage() fails
         * with NullPointerException on an unset value.
         */
        private Float dcvoltage;         //DC电压
        private Object remark;
        private String lastupdatetime;
        /**
         * A primitive int that defaults to 0, unlike the boxed Float fields, which default to
         * null.
         */
        private int temperature;

        private Object chargestatus;

        private String chargeallow;
        /**
         * Same null rule as dcvoltage: check for null before unboxing to float.
         */
        private Float electricQuantity;

        public Object getId() {
            return id;
        }

        public void setId(Object id) {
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

        public String getBatterylevel() {
            return batterylevel;
        }

        public void setBatterylevel(String batterylevel) {
            this.batterylevel = batterylevel;
        }

        public Object getContinuemileage() {
            return continuemileage;
        }

        public void setContinuemileage(Object continuemileage) {
            this.continuemileage = continuemileage;
        }

        public Object getSinglemileage() {
            return singlemileage;
        }

        public void setSinglemileage(Object singlemileage) {
            this.singlemileage = singlemileage;
        }

        public Object getTotalmileage() {
            return totalmileage;
        }

        public void setTotalmileage(Object totalmileage) {
            this.totalmileage = totalmileage;
        }

        public Object getSpeed() {
            return speed;
        }

        public void setSpeed(Object speed) {
            this.speed = speed;
        }

        public Object getGears() {
            return gears;
        }

        public void setGears(Object gears) {
            this.gears = gears;
        }

        public Object getStatus() {
            return status;
        }

        public void setStatus(Object status) {
            this.status = status;
        }

        public Float getDcvoltage() {
            return dcvoltage;
        }

        public void setDcvoltage(Float dcvoltage) {
            this.dcvoltage = dcvoltage;
        }

        public Object getRemark() {
            return remark;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public String getLastupdatetime() {
            return lastupdatetime;
        }

        public void setLastupdatetime(String lastupdatetime) {
            this.lastupdatetime = lastupdatetime;
        }

        public int getTemperature() {
            return temperature;
        }

        public void setTemperature(int temperature) {
            this.temperature = temperature;
        }

        public Object getChargestatus() {
            return chargestatus;
        }

        public void setChargestatus(Object chargestatus) {
            this.chargestatus = chargestatus;
        }

        public String getChargeallow() {
            return chargeallow;
        }

        public void setChargeallow(String chargeallow) {
            this.chargeallow = chargeallow;
        }

        public Float getElectricQuantity() {
            return electricQuantity;
        }

        public void setElectricQuantity(Float electricQuantity) {
            this.electricQuantity = electricQuantity;
        }
    }
}

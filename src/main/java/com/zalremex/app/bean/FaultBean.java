/*
 * Holds a code string, a msg string and one nested record of alarm fields, all plain data behind
 * getters and setters with no logic or validation. Each getter returns what its setter last
 * stored; reference fields start as null and int fields as 0. The nested class is static, so it is
 * filled on its own and attached through setTbiAlarmDataEntity.
 */
package com.zalremex.app.bean;

public class FaultBean {

    /**
     * The single nested payload; it stays null until set, so reading alarm fields through
     * getTbiAlarmDataEntity() on a fresh instance throws NullPointerException.
     */
    private RealtimeFaultBean tbiAlarmDataEntity;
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

    public RealtimeFaultBean getTbiAlarmDataEntity() {
        return tbiAlarmDataEntity;
    }

    public void setTbiAlarmDataEntity(RealtimeFaultBean tbiAlarmDataEntity) {
        this.tbiAlarmDataEntity = tbiAlarmDataEntity;
    }

    /**
     * Static nested, so it can be built as new FaultBean.RealtimeFaultBean() without an outer
     * instance.
     */
    public static class RealtimeFaultBean {

        /**
         * id is a primitive int here, whereas ControlBean's nested classes type id as Object.
         */
        private int id;
        private String vin;
        private String time;
        /**
         * maxalmlvl and almflag are Strings, so any ordering needs parsing first:
         * "10".compareTo("9") is negative, putting "10" below "9" as text.
         */
        private String maxalmlvl;
        private String almflag;
        /**
         * commalm01 to commalm19 are nineteen separate String fields rather than an array, so
         * going through them all means calling each getter in turn, and adding another needs its
         * own field, getter and setter.
         */
        private String commalm01;
        private String commalm02;
        private String commalm03;
        private String commalm04;
        private String commalm05;
        private String commalm06;
        private String commalm07;
        private String commalm08;
        private String commalm09;
        private String commalm10;
        private String commalm11;
        private String commalm12;
        private String commalm13;
        private String commalm14;
        private String commalm15;
        private String commalm16;
        private String commalm17;
        private String commalm18;
        private String commalm19;
        /**
         * Four count and text pairs follow: chgdevalmcnt with chgdevalm, vcualmcnt with vcualm,
         * engalmcnt with engalm, and otheralmcnt with otheralm. Nothing ties a count to its text:
         * setVcualmcnt(2) leaves vcualm null, and a count reads 0 until set.
         */
        private int chgdevalmcnt;
        private String chgdevalm;
        private int vcualmcnt;
        private String vcualm;
        private int engalmcnt;
        private String engalm;
        private int otheralmcnt;
        private String otheralm;
        /**
         * Typed Object, so readers must check its type before casting.
         */
        private Object remark;
        /**
         * Spelled lastupdtime, matching ControlBean2's field rather than ControlBean's
         * lastupdatetime, so the getter is getLastupdtime.
         */
        private String lastupdtime;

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

        public String getMaxalmlvl() {
            return maxalmlvl;
        }

        public void setMaxalmlvl(String maxalmlvl) {
            this.maxalmlvl = maxalmlvl;
        }

        public String getAlmflag() {
            return almflag;
        }

        public void setAlmflag(String almflag) {
            this.almflag = almflag;
        }

        public String getCommalm01() {
            return commalm01;
        }

        public void setCommalm01(String commalm01) {
            this.commalm01 = commalm01;
        }

        public String getCommalm02() {
            return commalm02;
        }

        public void setCommalm02(String commalm02) {
            this.commalm02 = commalm02;
        }

        public String getCommalm03() {
            return commalm03;
        }

        public void setCommalm03(String commalm03) {
            this.commalm03 = commalm03;
        }

        public String getCommalm04() {
            return commalm04;
        }

        public void setCommalm04(String commalm04) {
            this.commalm04 = commalm04;
        }

        public String getCommalm05() {
            return commalm05;
        }

        public void setCommalm05(String commalm05) {
            this.commalm05 = commalm05;
        }

        public String getCommalm06() {
            return commalm06;
        }

        public void setCommalm06(String commalm06) {
            this.commalm06 = commalm06;
        }

        public String getCommalm07() {
            return commalm07;
        }

        public void setCommalm07(String commalm07) {
            this.commalm07 = commalm07;
        }

        public String getCommalm08() {
            return commalm08;
        }

        public void setCommalm08(String commalm08) {
            this.commalm08 = commalm08;
        }

        public String getCommalm09() {
            return commalm09;
        }

        public void setCommalm09(String commalm09) {
            this.commalm09 = commalm09;
        }

        public String getCommalm10() {
            return commalm10;
        }

        public void setCommalm10(String commalm10) {
            this.commalm10 = commalm10;
        }

        public String getCommalm11() {
            return commalm11;
        }

        public void setCommalm11(String commalm11) {
            this.commalm11 = commalm11;
        }

        public String getCommalm12() {
            return commalm12;
        }

        public void setCommalm12(String commalm12) {
            this.commalm12 = commalm12;
        }

        public String getCommalm13() {
            return commalm13;
        }

        public void setCommalm13(String commalm13) {
            this.commalm13 = commalm13;
        }

        public String getCommalm14() {
            return commalm14;
        }

        public void setCommalm14(String commalm14) {
            this.commalm14 = commalm14;
        }

        public String getCommalm15() {
            return commalm15;
        }

        public void setCommalm15(String commalm15) {
            this.commalm15 = commalm15;
        }

        public String getCommalm16() {
            return commalm16;
        }

        public void setCommalm16(String commalm16) {
            this.commalm16 = commalm16;
        }

        public String getCommalm17() {
            return commalm17;
        }

        public void setCommalm17(String commalm17) {
            this.commalm17 = commalm17;
        }

        public String getCommalm18() {
            return commalm18;
        }

        public void setCommalm18(String commalm18) {
            this.commalm18 = commalm18;
        }

        public String getCommalm19() {
            return commalm19;
        }

        public void setCommalm19(String commalm19) {
            this.commalm19 = commalm19;
        }

        public int getChgdevalmcnt() {
            return chgdevalmcnt;
        }

        public void setChgdevalmcnt(int chgdevalmcnt) {
            this.chgdevalmcnt = chgdevalmcnt;
        }

        public String getChgdevalm() {
            return chgdevalm;
        }

        public void setChgdevalm(String chgdevalm) {
            this.chgdevalm = chgdevalm;
        }

        public int getVcualmcnt() {
            return vcualmcnt;
        }

        public void setVcualmcnt(int vcualmcnt) {
            this.vcualmcnt = vcualmcnt;
        }

        public String getVcualm() {
            return vcualm;
        }

        public void setVcualm(String vcualm) {
            this.vcualm = vcualm;
        }

        public int getEngalmcnt() {
            return engalmcnt;
        }

        public void setEngalmcnt(int engalmcnt) {
            this.engalmcnt = engalmcnt;
        }

        public String getEngalm() {
            return engalm;
        }

        public void setEngalm(String engalm) {
            this.engalm = engalm;
        }

        public int getOtheralmcnt() {
            return otheralmcnt;
        }

        public void setOtheralmcnt(int otheralmcnt) {
            this.otheralmcnt = otheralmcnt;
        }

        public String getOtheralm() {
            return otheralm;
        }

        public void setOtheralm(String otheralm) {
            this.otheralm = otheralm;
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

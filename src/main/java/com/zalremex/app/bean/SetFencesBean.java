package com.zalremex.app.bean;

/**
 * 设置电子围栏的返回，与 Bean 相同：code、msg
 */
public class SetFencesBean extends Bean {
}

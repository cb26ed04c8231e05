package com.pelbezo.wz_coach.model;

/**
 * 开始时间
 */
public class Starttime {
}

package com.pelbezo.wz_coach.model;

/**
 * 个人信息实体类
 */

public class User {
}

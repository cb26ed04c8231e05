package com.pelbezo.wz_coach.model;

/**
 * 城市(区县), as Reservationselect
 */
public class Projectselect extends Reservationselect {
}

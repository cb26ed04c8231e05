/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.pelbezo.wz_coach.model;

public class Arenasubscribe {
}

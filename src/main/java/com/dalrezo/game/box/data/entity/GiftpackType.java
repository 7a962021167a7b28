/*
 * Declares an empty entity class with no fields or methods.
 */
package com.dalrezo.game.box.data.entity;

public class GiftpackType {
}

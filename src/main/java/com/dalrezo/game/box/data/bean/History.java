/*
 * Declares an empty type with no fields or methods.
 */
package com.dalrezo.game.box.data.bean;

public class History {
}

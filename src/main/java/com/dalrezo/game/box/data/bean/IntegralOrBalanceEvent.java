/*
 * Declares an empty type with no fields or methods; an instance carries no data beyond its class.
 */
package com.dalrezo.game.box.data.bean;

public class IntegralOrBalanceEvent {
}

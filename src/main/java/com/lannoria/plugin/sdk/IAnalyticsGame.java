/*
 * Declares game analytics calls: payments by money and coin or by item, item purchases and uses,
 * bonuses by coin or item with a trigger, and level start, fail and finish.
 */
package com.lannoria.plugin.sdk;

/**
 * Game economy and level analytics calls of a plugin.
 */
public interface IAnalyticsGame {
    void pay(double money, double coin, int source);

    void pay(double money, String item, int number, double price, int source);

    void buy(String item, int number, double price);

    void use(String item, int number, double price);

    void bonus(double coin, int trigger);

    void bonus(String item, int num, double price, int trigger);

    void startLevel(String level);

    void failLevel(String level);

    void finishLevel(String level);
}

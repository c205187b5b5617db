package ru.quarorel.dpsorder.server.model;

/**
 * An order in the user's history; its status indexes the order_statuses array.
 */
public class Order {
    public int number;
    public int status;
}

package ru.quarorel.dpsorder.server.model;

/** Its status indexes the order_statuses array. */
public class Order {
    public int number;
    public int status;
}

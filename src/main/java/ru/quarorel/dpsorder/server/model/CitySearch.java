/*
 * Gson fills results from the /streets reply, each object's name field going into a Result, whose
 * toString gives that name.
 */
package ru.quarorel.dpsorder.server.model;

import java.util.List;

public class CitySearch {
    public List<Result> results;

    public static class Result {
        String name;

        public String getResultName() {
            return name;
        }

        @Override
        public String toString() {
            return getResultName();
        }
    }
}

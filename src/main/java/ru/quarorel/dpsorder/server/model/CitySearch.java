package ru.quarorel.dpsorder.server.model;

import java.util.List;

/**
 * The server's answer to a street search.
 */
public class CitySearch {
    public List<Result> results;

    public static class Result {
        String name;

        public String getResultName() {
            return name;
        }
    }
}

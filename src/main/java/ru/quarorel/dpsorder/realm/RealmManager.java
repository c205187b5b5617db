package ru.quarorel.dpsorder.realm;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the app's Realm cache, which cannot run here: the menu is kept in memory. */
public class RealmManager {
    private static final RealmManager instance = new RealmManager();
    private final List<Object> menu = new ArrayList<>();

    public static RealmManager getInstance() {
        return instance;
    }

    public List<Object> getMenu() {
        return menu;
    }
}

/*
 * Keeps one shared, ordered list of navigation buttons and makes them behave as a radio group:
 * buttonsStateChange marks the button with the matching id as current and every other button as
 * not current. The nested holder class creates the instance the first time it is used.
 */
package me.privilin.androidassist.manager;

import java.util.ArrayList;

import me.privilin.androidassist.view.NavigationButton;

public class NavigationButtonsManager {
    private ArrayList<NavigationButton> list = new ArrayList<NavigationButton>();

    private NavigationButtonsManager() {
    }

    /**
     * Despite its name, returns the same shared instance on every call.
     */
    public static NavigationButtonsManager newInstance() {
        return Proxy.buttonsManager;
    }

    public void addNavigationButton(NavigationButton button) {
        // Buttons already in the list, as judged by equals, are ignored.
        if (!list.contains(button))
            list.add(button);
    }

    public void addNavigationButton(int position, NavigationButton button) {
        if (!list.contains(button)) {
            list.add(position, button);
        }
    }

    public NavigationButton getNavigationButton(int index) {
        return list.get(index);
    }

    public void buttonsStateChange(String id) {
        for (NavigationButton btn : list) {
            if (btn.getNavigationButtonId().equals(id)) {
                btn.setCurrentButtonState(true);
            } else {
                btn.setCurrentButtonState(false);
            }
        }
    }

    static class Proxy {
        public static NavigationButtonsManager buttonsManager = new NavigationButtonsManager();
    }
}

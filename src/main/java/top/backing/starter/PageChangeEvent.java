/*
 * Carries the pager position for MainActivity to select; -1 means none.
 */
package top.backing.starter;

public class PageChangeEvent {
    public int page = -1;

    public PageChangeEvent(int page) {
        this.page = page;
    }
}

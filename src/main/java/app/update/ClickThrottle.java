/*
 * Lets a click through only when more than intervalMs has passed since the last accepted one;
 * rejected clicks don't move that time.
 */
package app.update;

public class ClickThrottle {
    public long lastClickTime = 0;
    public long intervalMs = 500;

    public ClickThrottle(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public boolean canClick() {
        if (System.currentTimeMillis() - this.lastClickTime <= this.intervalMs) {
            return false;
        }
        this.lastClickTime = System.currentTimeMillis();
        return true;
    }
}

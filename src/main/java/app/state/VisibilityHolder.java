/*
 * MainThreadBase event carrying a visible flag; isVisible returns the public field, which stays
 * writable after construction.
 */
package app.state;

import app.thread.MainThreadBase;

/**
 * 保存当前的可见性
 */
public final class VisibilityHolder extends MainThreadBase {
    public boolean visible;

    public VisibilityHolder(boolean visible) {
        this.visible = visible;
    }

    public final boolean isVisible() {
        return this.visible;
    }
}

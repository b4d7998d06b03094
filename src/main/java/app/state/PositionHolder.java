/*
 * MainThreadBase event carrying an int position, readable through the public field or through
 * getPosition.
 */
package app.state;

import app.thread.MainThreadBase;

/**
 * 保存position
 */
public final class PositionHolder extends MainThreadBase {
    public int position;

    public PositionHolder(int position) {
        this.position = position;
    }

    public final int getPosition() {
        return this.position;
    }
}

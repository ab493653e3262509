// Stand-in for the Pollfish SDK's Position: where the survey indicator sits on screen.
package com.pollfish.constants;

public enum Position {
    /**
     * Only left positions here; the SDK also has right ones.
     */
    TOP_LEFT, MIDDLE_LEFT, BOTTOM_LEFT
}

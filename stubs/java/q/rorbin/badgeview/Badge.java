// Stand-in for the BadgeView library's Badge: a count or dot shown on top of another view.
package q.rorbin.badgeview;

public interface Badge {

    /** A positive number is shown (over 99 as "99+"), 0 hides the badge, a negative one shows a dot. */
    Badge setBadgeNumber(int badgeNumber);

    /** Null hides the badge, "" shows a dot, anything else is shown as it is. */
    Badge setBadgeText(String badgeText);

    Badge setBadgeGravity(int gravity);

    Badge setBadgePadding(float padding, boolean isDpValue);

    Badge setShowShadow(boolean showShadow);

    Badge setBadgeTextSize(float size, boolean isSpValue);

    void hide(boolean animate);
}

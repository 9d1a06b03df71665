// Stand-in for the platform's resource manager: no translations, the given text is returned.
package kd.bos.dataentity.resource;

public final class ResManager {

    private ResManager() {
    }

    public static String loadKDString(String description, String resourceID, String systemType, Object... args) {
        return description;
    }
}

/*
 * Hands out increasing long ids, starting at zero, one per synchronized call.
 */
package ie.brisavia.model.generalconfig;

class UniqueIdGenerator {

    private static long currentId;

    public static synchronized long getUniqueId() {
        return currentId++;
    }
}

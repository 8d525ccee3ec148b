/*
 * Ping reply carrying a due date, action and parameters, which validate accepts only when the hash
 * computed from duedate equals the hash field.
 */
package net.welrora.os.entities;

import net.welrora.common.exceptions.InvalidHashException;
import net.welrora.security.Crypto;

public class Ping {

    public String duedate = null;
    public String hash = null;
    public String action = null;
    public String parameters = null;

    /**
     * A null duedate or any mismatch, including a null hash field, throws InvalidHashException.
     */
    public void validate() throws InvalidHashException {
        if (duedate == null)
            throw new InvalidHashException();

        String newHash = Crypto.getHashValue(duedate);

        if (!newHash.equals(hash)) {
            throw new InvalidHashException();
        }
    }
}

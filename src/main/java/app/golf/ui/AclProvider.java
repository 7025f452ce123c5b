/*
 * Builds Parse access-control lists through one shared singleton instance.
 */
package app.golf.ui;

import com.parse.ParseACL;

public final class AclProvider {
    public static final AclProvider INSTANCE = new AclProvider();

    private AclProvider() {
    }

    /**
     * Each call returns a new ACL that grants everyone both read and write access.
     */
    public final ParseACL createPublicAcl() {
        ParseACL acl = new ParseACL();
        acl.setPublicReadAccess(true);
        acl.setPublicWriteAccess(true);
        return acl;
    }
}

/*
 * Builds cloud-storage queries; each call returns a fresh LCQuery bound to the named table.
 */
package indi.shinado.piping.saas;

import android.content.Context;

import com.ss.berris.saas.LCQuery;

public class SaasFactory {

    /** A query on the given table. */
    public static LCQuery getQuery(Context context, String table) {
        LCQuery query = new LCQuery();
        query.setName(table);
        return query;
    }
}

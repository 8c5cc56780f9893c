// Stand-in for the framework's transaction log access: the finished write transactions of a database, newest first.
package com.calnolio.sarah.server.model.util;

import com.calnolio.sarah.server.modelaccess.IMDBManager;

import java.util.List;

import ln.imdb.DatabaseException;
import ln.imdb.ModuleKey;
import ln.imdb.util.TransactionMetaData;

public final class TransactionLogUtil {

    private TransactionLogUtil() {
    }

    public static List<TransactionMetaData> getLoggedTransactions(ModuleKey moduleKey) throws DatabaseException {
        return IMDBManager.instance().getBaseIMDB(moduleKey.getModelKey()).getTransactionLog();
    }
}

/*
 * Computes each database health figure separately, drawing on the in-memory databases, the
 * transaction log, the session registry, memory usage data and the backup directory. The methods
 * are independent and take the database list or model keys from the caller. A nested file visitor
 * and two private checks support the time-windowed counts, and every window is measured against
 * the clock at the moment its method runs.
 */
package com.calnolio.assembly.summa.server.rest.health.database;

import com.calnolio.lisa.widgets.memorychart.MemoryInfo;
import com.calnolio.sarah.server.memory.MemoryUsageManager;
import com.calnolio.sarah.server.model.util.TransactionLogUtil;
import com.calnolio.sarah.server.modelaccess.IMDBManager;
import com.calnolio.sarah.server.session.SessionManager;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.time.Clock;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lombok.val;

import ln.imdb.DatabaseAccess;
import ln.imdb.DatabaseAccessException;
import ln.imdb.DatabaseException;
import ln.imdb.DatabaseStates;
import ln.imdb.ModuleIMDB;
import ln.imdb.ReadAccess;
import ln.imdb.TimeoutException;
import ln.imdb.string.ModelKey;
import ln.imdb.txn.Transaction;
import ln.imdb.txn.WriteTransaction;
import ln.imdb.util.TransactionMetaData;

public class DatabaseHealthStatusFacade {

    /**
     * 20 × 60,000 = 1,200,000 ms; a transaction must exceed this span to count as long-running.
     */
    public static final int TWENTY_MINUTES_IN_MILLISECONDS = 20 * 60000;
    public static final String LN_DATABASE_SUFFIX = ".lnarc";

    public int getLongRunningTransactionsInLast24Hours(List<ModuleIMDB> imdbs) throws DatabaseException {
        var totalLongRunningTransactions = 0;
        // The cutoff, as epoch milliseconds, 24 hours before now in UTC.
        val last24HoursInMillis = Instant.now(Clock.systemUTC()).minus(24, ChronoUnit.HOURS).toEpochMilli();

        for (ModuleIMDB imdb : imdbs) {
            val loggedTransactions = TransactionLogUtil.getLoggedTransactions(imdb.getModuleKey());
            // takeWhile stops at the first entry that did not start after the cutoff or has a zero
            // start time, so any entries after it in the list are skipped; the count therefore
            // depends on the order of the log.
            totalLongRunningTransactions +=
                    loggedTransactions.stream()
                            .takeWhile(metaData -> startedAfter(metaData, last24HoursInMillis))
                            .filter(this::isLongRunning)
                            .count();
        }

        return totalLongRunningTransactions;
    }

    /**
     * Reads each database's base revision inside a read access and keeps the maximum, e.g.
     * revisions 5 and 12 give 12; an empty list gives 0.
     */
    public int getHighestRevisionStack(List<ModuleIMDB> imdbs)
            throws DatabaseException, DatabaseAccessException, TimeoutException {
        var max = 0;
        val imdbManager = IMDBManager.instance();
        for (ModuleIMDB imdb : imdbs) {
            // Reorganizing databases, every database while the server is blocked, and unloaded
            // databases are skipped, so they cannot raise the maximum.
            if (!imdbManager.isDatabaseReorganizing(imdb.getModuleKey().getModelKey())) {
                if (!imdbManager.isBlocked()) {
                    if (imdb.getStateManager().isLoaded()) {
                        // Without transaction metadata the revision is taken as 0.
                        val value = imdb.getDatabaseAccessExecutor()
                                .execute(ReadAccess.createReadAccess(
                                        "summaryHealthResourceRevisionStackRead",
                                        () ->
                                                Optional.ofNullable(DatabaseAccess.current().getTransactionMetaData())
                                                        .map(DatabaseAccess.TxnMetaData::getBaseRevision)
                                                        .orElse(0)
                                ));

                        if (value > max) {
                            max = value;
                        }
                    }
                }
            }
        }
        return max;
    }

    /**
     * Only running write transactions with a recorded start time count, e.g. one started 90,500 ms
     * ago yields 90 s; with none running the result is 0.
     */
    public long getLongestRunningWriteTransaction() {
        val longestTransactionDurationMillis = Transaction.getAllTransactions().stream()
                .filter(transaction -> transaction instanceof WriteTransaction)
                .filter(Transaction::running)
                .map(Transaction::getStartTime)
                .filter(startTime -> startTime != 0L)
                .mapToLong(startTime -> System.currentTimeMillis() - startTime)
                .max()
                .orElse(0L);

        return TimeUnit.MILLISECONDS.toSeconds(longestTransactionDurationMillis);
    }


    public int getTotalNumberOfSession(List<ModelKey> modelKeys) {
        val sessionManager = SessionManager.instance();
        return modelKeys.stream()
                .mapToInt(sessionManager::getDatabaseUserSessionCount)
                .sum();
    }

    /**
     * A missing directory gives 0; depth 2 covers files in the directory itself and in its
     * immediate subdirectories.
     */
    public long getTotalNumberOfBackupsInLast24Hours(Path backupDirectoryPath) throws IOException {
        if (Files.exists(backupDirectoryPath)) {
            val backupCountVisitor = new DatabaseBackupCountVisitor();
            Files.walkFileTree(backupDirectoryPath, Set.of(), 2, backupCountVisitor);
            return backupCountVisitor.getCount();
        }
        return 0;
    }

    public double getTotalDatabaseUsage() {
        val provider = MemoryUsageManager.instance().createMemoryUsageProvider();
        val memoryInfo = new MemoryInfo(provider);
        // The ratio is scaled to a percentage and rounded to a whole number, e.g. 3 GB used of 16
        // GB gives 18.75, stored as 19.0.
        return Math.round(((double) memoryInfo.getTotalDatabaseUsageInBytes() / memoryInfo.getTotalPhysicalInBytes())
                * 100.0);
    }

    public boolean getAtLeastOneWithWriteTransactionsBlocked(List<ModuleIMDB> imdbs) {
        // Any state other than BLOCK_NOTHING, even a partial block, makes the result true; an
        // empty list gives false.
        return imdbs.stream()
                .anyMatch(imdb -> imdb.getStateManager().getBlockState() != DatabaseStates.DatabaseBlockState.BLOCK_NOTHING);

    }

    public boolean getAtLeastOneReorganizing(List<ModelKey> modelKeys, IMDBManager imdbManager) {
        return modelKeys.stream()
                .anyMatch(imdbManager::isDatabaseReorganizing);
    }

    private boolean isLongRunning(TransactionMetaData metaData) {
        val duration = metaData.getLastChangeTime() - metaData.getStartTime();
        // The comparison is strictly greater, so a span of exactly 20 minutes is not long-running.
        return duration > TWENTY_MINUTES_IN_MILLISECONDS;
    }

    private boolean startedAfter(TransactionMetaData metaData, long time) {
        // A zero start time counts as not started after the cutoff, which also ends the takeWhile
        // scan.
        if (metaData.getStartTime() == 0) {
            return false;
        }
        return metaData.getStartTime() > time;
    }

    private static final class DatabaseBackupCountVisitor extends SimpleFileVisitor<Path> {
        private long count;
        /**
         * Fixed when the visitor is created, so every file in one walk is compared against the
         * same instant.
         */
        private final Instant backupCutoff = Instant.now().minus(1, ChronoUnit.DAYS);

        @Override
        public FileVisitResult visitFile(final Path file,
                final BasicFileAttributes attrs) {
            // Counts only regular files ending in .lnarc whose last modification falls strictly
            // after the cutoff.
            if (file.toFile().isFile() &&
                    file.getFileName().toString().endsWith(LN_DATABASE_SUFFIX) &&
                    attrs.lastModifiedTime().toInstant().isAfter(this.backupCutoff)) {
                this.count += 1;
            }

            return FileVisitResult.CONTINUE;
        }

        public long getCount() {
            return this.count;
        }
    }
}

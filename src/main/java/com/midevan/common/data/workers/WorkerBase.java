/*
 * Runs a subclass's performWork on a WorkManager thread. While a positive period_interval is in
 * the input data, it re-enqueues the same worker class as one-time unique work under the name key.
 * Each run copies its input into the next request with period_counter raised by one, and
 * period_number, when present, caps how many runs happen.
 */
package com.midevan.common.data.workers;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.concurrent.TimeUnit;

import logging.AppLog;

public abstract class WorkerBase extends Worker {
    public static final WorkerBase.Companion Companion = new WorkerBase.Companion(null);
    private Data.Builder outputDataBuilder;

    public WorkerBase(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    private final void storePeriodCounter(int value) {
        this.outputDataBuilder.putInt("period_counter", value);
    }

    @Override
    public ListenableWorker.Result doWork() {
        long startTimeMillis = System.currentTimeMillis();
        Context context = getApplicationContext();
        // Copying the input forward keeps the name, interval and limit for the next run.
        this.outputDataBuilder = new Data.Builder().putAll(getInputData());
        AppLog.log(context, getName() + " - Worker is running");
        boolean succeeded = performWork();
        // The counter rises even when performWork returns false.
        storePeriodCounter(getPeriodCounter() + 1);
        Data outputData = this.outputDataBuilder.build();
        // Reschedule while an interval is set and the number of periods is unlimited or not yet reached
        if (succeeded && outputData.getLong("period_interval", 0L) > 0L && (outputData.getInt("period_number", Integer.MAX_VALUE) == Integer.MAX_VALUE
                || outputData.getInt("period_counter", 0) + getRunAttemptCount() < outputData.getInt("period_number", Integer.MAX_VALUE))) {
            // With period_number 3 and no retries, counters 1 and 2 pass the check and the run
            // that stores 3 ends, so performWork runs three times.
            AppLog.log(context, getName() + " - Worker is rescheduled");
            // The time already spent is subtracted: a 60000 ms interval and a 2000 ms run give a
            // 58000 ms delay.
            long delay = outputData.getLong("period_interval", 0L) - (System.currentTimeMillis() - startTimeMillis);
            WorkManager.getInstance(context).enqueueUniqueWork(getName(), ExistingWorkPolicy.APPEND,
                    new OneTimeWorkRequest.Builder(getClass()).setInitialDelay(delay, TimeUnit.MILLISECONDS)
                            .setInputData(this.outputDataBuilder.build()).build());
        } else {
            AppLog.log(context, getName() + " - Worker has ended");
        }
        // Success is returned even when performWork fails, so WorkManager does not retry, and a
        // failure only stops rescheduling.
        return ListenableWorker.Result.success();
    }

    public final int getPeriodCounter() {
        return getInputData().getInt("period_counter", 0);
    }

    public final String getName() {
        return getInputData().getString("name");
    }

    public abstract boolean performWork();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}

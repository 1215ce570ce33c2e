/*
 * Keeps an ordered list of queued file conversions, keyed by file path, plus one overall state for
 * the batch. Lookups, removal and updates all go through conversionForFile, which returns the
 * first entry whose path matches, so a later duplicate path is never reached. The state is kept
 * apart from the list: the Parcel constructor does not read it, and equals and hashCode ignore it.
 */
package com.jaldario.document.pdfhelper;

import android.os.Parcel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConversionQueue {
    /**
     * Threshold for isLargeQueue, compared strictly: a total of 20,000,000 is not large, but
     * 20,000,001 is.
     */
    private static final long BIGGER_THAN_SMALL_UPLOAD = 20000000;//in bytes
    private ArrayList<QueuedConversion> mConversions = new ArrayList<>();
    private ConversionState mCurrentState = ConversionState.UNSTARTED;

    public ConversionQueue() {
    }

    public ConversionQueue(Parcel in) {
        in.readTypedList(mConversions, QueuedConversion.CREATOR);
    }

    public void add(QueuedConversion queuedConversion) {
        mConversions.add(queuedConversion);
    }

    public void removeByPath(String path) {
        QueuedConversion toRemove = conversionForFile(path);
        if (toRemove != null) {
            mConversions.remove(toRemove);
        }
    }

    public boolean fileIsQueued(String path) {
        return conversionForFile(path) != null;
    }

    public QueuedConversion conversionForFile(String path) {
        for (QueuedConversion conversion : mConversions) {
            if (conversion.getPath().equals(path)) {
                return conversion;
            }
        }
        return null;
    }

    public boolean isEmpty() {
        return mConversions.isEmpty();
    }

    /**
     * Returns the live list, so changes made to it change the queue itself.
     */
    public List<QueuedConversion> getQueuedConversionList() {
        return mConversions;
    }

    public ConversionState getCurrentState() {
        return mCurrentState;
    }

    public void setCurrentState(ConversionState currentState) {
        mCurrentState = currentState;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConversionQueue that = (ConversionQueue) o;

        return !(mConversions != null ? !mConversions.equals(that.mConversions) : that.mConversions != null);

    }

    @Override
    public int hashCode() {
        return mConversions.hashCode();
    }

    /**
     * Replaces the first entry with the same path by a copy of the argument, so later edits to the
     * caller's object don't reach the queue. A path that is not queued is ignored.
     */
    public void updateConversion(QueuedConversion updatedConversion) {
        QueuedConversion conversionForFile = conversionForFile(updatedConversion.mPath);
        if (conversionForFile != null)
            mConversions.set(mConversions.indexOf(conversionForFile), updatedConversion.deepCopy());
    }

    public int successfulConversionCount() {
        int count = 0;
        for (QueuedConversion queuedConversion : mConversions) {
            if (queuedConversion.getConversionStatus() == QueuedConversion.Status.SUCCESS) {
                count++;
            }
        }
        return count;
    }

    public int size() {
        return mConversions.size();
    }

    /**
     * Adds up the on-disk sizes of all queued files, and File.length gives 0 for a missing file.
     * For example, two 12,000,000-byte files total 24,000,000, so the queue is large.
     */
    public boolean isLargeQueue() {
        long fileSize = 0;
        for (QueuedConversion queuedConversion : mConversions) {
            File file = new File(queuedConversion.getPath());
            fileSize += file.length();
        }
        return fileSize > BIGGER_THAN_SMALL_UPLOAD;
    }

    public enum ConversionState {
        UNSTARTED, IN_PROGRESS, COMPLETE
    }
}

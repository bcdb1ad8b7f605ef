/*
 * Static counter shared by all threads, where class-level synchronization keeps concurrent
 * addCount and removeCount calls from losing updates.
 */
package com.galsalin.emv.adsl.wo.tl1;

/**
 * HW处理线程数
 *
 */
public class HwProcessThreadCount {
    private static int count = 0;

    HwProcessThreadCount() {
    }

    public static synchronized void addCount() {
        count++;
    }

    public static synchronized void removeCount() {
        count--;
    }

    public static synchronized int getCount() {
        return count;
    }
}

/*
 * Runs the delayed load-more, asking for page listCount/10 + 1 of ten rows for the selected date,
 * e.g. listCount 20 gives page 3.
 */
package com.melrenia.fitlive.healthy.presentation;

class LoadMoreTask implements Runnable {
    final HistoryLoadListener listener;

    LoadMoreTask(HistoryLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.requestMoreHistory((listener.activity.listCount / 10) + 1, 10, listener.activity.selectedDate);
    }
}

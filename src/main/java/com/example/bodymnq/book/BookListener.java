/*
 * Callback for a tap on a book cell, with the item id and a suit id.
 */
package com.example.bodymnq.book;

public interface BookListener {
    interface LabClickListener {
        void onClick(Long id, Long suitId);
    }
}

/*
 * Forwards a delete from the selected-picture adapter to the add-topic screen, which then updates
 * picture visibility; the position is unused.
 */
package com.zendezo.activity;

import com.zendezo.ui.adapter.SelectedPicAdapter;

class AddTopicPocListener implements SelectedPicAdapter.OnDeleteListener {
    final AddTopicActivity owner;
    
    AddTopicPocListener(AddTopicActivity owner) {
        this.owner = owner;
    }
    
    @Override
    public void onDelete(int position) {
        owner.updatePicVisibility();
    }

}

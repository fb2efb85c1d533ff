/*
 * A base list screen that inflates the photo index layout, puts a one-column
 * ColumnGridLayoutManager on its recycler, and binds each cursor row's title and description into
 * a video_entry item. Subclasses feed rows through swapCursor(), which replaces the adapter's
 * cursor and redraws every item.
 */
package com.mivorio.dev705718.app769030;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A list screen: a recycler over a cursor's rows, each showing its title and description, above
 * the ad layout.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    private final CursorAdapter adapter = new CursorAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate() runs the setContentView() hook, so the recycler can be found only after
        // this call.
        super.onCreate(savedInstanceState);

        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Shows the cursor's rows; null empties the list. The cursor's owner closes it.
     */
    public void swapCursor(Cursor cursor) {
        adapter.cursor = cursor;
        adapter.notifyDataSetChanged();
    }

    static final class CursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Cursor cursor;

        @Override
        public int getItemCount() {
            // A null cursor counts as zero rows, so the adapter can be attached before any data
            // arrives.
            return cursor == null ? 0 : cursor.getCount();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_entry, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions match cursor rows one to one; the columns are looked up by name on each
            // bind, and a missing column throws.
            cursor.moveToPosition(position);
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            ((TextView) holder.itemView.findViewById(R.id.description)).setText(cursor.getString(cursor.getColumnIndexOrThrow("description")));
        }
    }
}

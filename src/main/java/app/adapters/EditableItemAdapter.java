/*
 * Backs a list of numbered, editable text rows, each an EntryItem holding text and a flag. The
 * constructor seeds blank rows, setTexts fills them with flagged text, and setText and addItem
 * change them afterwards; getView reads the list on each bind. Flagged rows are read-only: they
 * show the icon but get no click handler and no remove button. Taps on other rows and on remove
 * buttons reach the EntryListener with the row position, which getView stores in the remove
 * button's tag.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import tw.com.welnenix.android.R;

public class EditableItemAdapter extends BaseAdapter {
    private Context context;
    private boolean compact;
    private EntryListener listener;
    private List<EntryItem> items;

    /**
     * Set on the whole row, whose tag is the EntryViewHolder from getView. The position comes from
     * the remove button's tag because getView sets it again on every bind, so a recycled row
     * reports its current position.
     */
    private final View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (EditableItemAdapter.this.listener != null) {
                EditableItemAdapter.EntryViewHolder vh = (EditableItemAdapter.EntryViewHolder) view.getTag();
                int position = (Integer) vh.removeButton.getTag();
                EditableItemAdapter.this.listener.onEdit(position, vh.input.getText().toString());
            }
        }
    };

    /**
     * Set only on the remove button, whose own tag is the row position as an Integer.
     */
    private final View.OnClickListener removeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (EditableItemAdapter.this.listener != null) {
                int position = (Integer) view.getTag();
                EditableItemAdapter.this.listener.onRemove(position);
            }
        }
    };

    /**
     * Seeds three blank rows, or two when compact, so items 0 and 1 always exist for isComplete
     * and updateItem.
     */
    public EditableItemAdapter(Context context, boolean compact) {
        this.compact = compact;
        this.items = new ArrayList();
        this.context = context;
        int count = 3;
        if (compact)
            count--;
        for (int j = 0; j < count; j++) {
            EntryItem item = new EntryItem();
            item.setText("");
            this.items.add(item);
        }
    }

    private void insertItem(String text, boolean flagged) {
        EntryItem item = new EntryItem();
        item.setText(text);
        item.setFlagged(flagged);
        // Inserts before the last row, which stays last: with three rows the new item goes to
        // index 2 and the old last row moves to 3. The list is never empty here because the
        // constructor adds at least two rows.
        this.items.add(-1 + this.items.size(), item);
    }

    /**
     * A null text leaves the row unchanged, and a position at or past the end is ignored.
     */
    private void updateItem(int position, String text, boolean flagged) {
        if (text == null)
            return;
        if (position < this.items.size()) {
            this.items.get(position).setText(text);
            this.items.get(position).setFlagged(flagged);
        }
    }

    public void addItem(String text) {
        insertItem(text, false);
    }

    /**
     * True only when rows 0 and 1 both hold text; TextUtils.isEmpty treats null and "" alike as
     * empty.
     */
    public boolean isComplete() {
        boolean bool = true;
        if (TextUtils.isEmpty(EntryItem.textOf(this.items.get(0)))) {
            bool = false;
        } else
            if (TextUtils.isEmpty(EntryItem.textOf(this.items.get(1))))
                return false;
        return bool;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public String getText(int position) {
        if (position < this.items.size())
            return this.items.get(position).getText();
        return null;
    }

    public boolean isChecked(int position) {
        if (position < this.items.size())
            return this.items.get(position).isFlagged();
        return false;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    public void removeItem(int position) {
        // The list never shrinks below three rows: with exactly three rows, or with a position
        // past the end, nothing is removed.
        if ((getCount() > 3) && (position < this.items.size()))
            this.items.remove(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        EntryViewHolder holder;
        if (rowView == null) {
            rowView = View.inflate(this.context, R.layout.item_editable_row, null);
            holder = new EntryViewHolder();
            holder.icon = (ImageView) rowView.findViewById(R.id.editable_item_icon);
            holder.number = (TextView) rowView.findViewById(R.id.editable_item_number);
            holder.input = ((AutofitTextView) rowView.findViewById(R.id.editable_item_input));
            holder.removeButton = ((TextView) rowView.findViewById(R.id.editable_item_remove_button));
            rowView.setTag(holder);
        } else {
            holder = (EntryViewHolder) rowView.getTag();
        }
        // Rows 0 and 1 get hints built from the format string and their number. A later row gets
        // the plain hint only if it is the last one, e.g. position 3 of four rows.
        if (position == 0) {
            String hint = String.format(this.context.getString(R.string.editable_item_hint_format),
                    new Object[] { "1", this.context.getString(R.string.editable_item_hint_first) });
            holder.input.setHint(hint);
        }
        if (position == 1) {
            String hint = String.format(this.context.getString(R.string.editable_item_hint_format),
                    new Object[] { "2", this.context.getString(R.string.editable_item_hint_second) });
            holder.input.setHint(hint);
        }
        if ((position > 1) && (position == -1 + getCount())) {
            holder.input.setHint(R.string.editable_item_hint);
        }
        EntryItem item = this.items.get(position);
        if (EntryItem.flaggedOf(item)) {
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        // Passing null clears a handler that a recycled view may still carry from an unflagged
        // row.
        if (!EntryItem.flaggedOf(item))
            rowView.setOnClickListener(this.editClickListener);
        else
            rowView.setOnClickListener(null);
        // Both click listeners read the position from this tag, so it is set on every bind.
        holder.removeButton.setTag(Integer.valueOf(position));
        // The number and the remove button appear only when the row has text, e.g. position 2
        // shows "3. ". Flagged rows still hide the remove button.
        if ((EntryItem.textOf(item) != null) && (EntryItem.textOf(item).length() > 0)) {
            holder.number.setText(String.valueOf(1 + position) + ". ");
            if (!EntryItem.flaggedOf(item)) {
                holder.removeButton.setVisibility(View.VISIBLE);
                holder.removeButton.setOnClickListener(this.removeClickListener);
            } else {
                holder.removeButton.setVisibility(View.GONE);
            }
        } else {
            holder.number.setText("");
            holder.removeButton.setVisibility(View.GONE);
        }
        holder.input.setText(EntryItem.textOf(item));
        return rowView;
    }

    public void setListener(EntryListener listener) {
        this.listener = listener;
    }

    /**
     * The first two texts overwrite rows 0 and 1 as flagged, and null texts are skipped. Later
     * texts become new flagged rows, appended at the end when compact and otherwise placed before
     * the last row. For example, four texts in non-compact mode leave the seeded blank row at
     * index 4.
     */
    public void setTexts(String[] texts) {
        for (int i = 0; i < texts.length; i++) {
            if (i < 2) {
                updateItem(i, texts[i], true);
                continue;
            }
            if (this.compact) {
                EntryItem item = new EntryItem();
                item.setText(texts[i]);
                item.setFlagged(true);
                this.items.add(item);
                continue;
            }
            insertItem(texts[i], true);
        }
    }

    /**
     * Clears the flag, so the row becomes clickable and removable again.
     */
    public void setText(int position, String text) {
        updateItem(position, text, false);
    }

    /**
     * Callbacks for row and remove-button taps; each position is the adapter index at bind time.
     */
    public static abstract interface EntryListener {
        public abstract void onEdit(int position, String text);

        public abstract void onRemove(int position);
    }

    private class EntryViewHolder {
        ImageView icon;
        TextView number;
        AutofitTextView input;
        TextView removeButton;

        private EntryViewHolder() {
        }
    }

    /**
     * One row's model: text may be null, and flagged makes the row read-only in getView.
     */
    private class EntryItem {
        private boolean flagged;
        private String text;

        private EntryItem() {
        }

        static boolean flaggedOf(EntryItem item) {
            return item.flagged;
        }

        static String textOf(EntryItem item) {
            return item.text;
        }

        String getText() {
            return text;
        }

        boolean isFlagged() {
            return flagged;
        }

        void setFlagged(boolean flagged) {
            this.flagged = flagged;
        }

        void setText(String text) {
            this.text = text;
        }
    }
}

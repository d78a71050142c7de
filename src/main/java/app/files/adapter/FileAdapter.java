/*
 * Shows a list of File objects as RecyclerView rows, each with the file's name and an icon and
 * type label from FileTypes. onCreateViewHolder inflates a row and gives the new holder the click
 * listener stored at that moment. The holder passes clicks on with the row's adapter position, and
 * onBindViewHolder fills the row for a position. The adapter keeps the list by reference, so the
 * rows change only after the caller notifies it of edits.
 */
package app.files.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualemex.fuelog.R;

import app.files.util.FileTypes;

import java.io.File;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {

    public static interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public class FileViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView subtitle;

        /**
         * Each holder keeps the listener it was given when created, so a later
         * setOnItemClickListener call does not reach holders that already exist.
         */
        public FileViewHolder(View v, final OnItemClickListener listener) {
            super(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() is RecyclerView.NO_POSITION (-1) while an update is
                    // pending or after the row is unbound, so the listener can receive -1.
                    listener.onItemClick(v, getAdapterPosition());
                }
            });

            this.icon = (ImageView) v.findViewById(R.id.item_file_image);
            this.title = (TextView) v.findViewById(R.id.item_file_title);
            this.subtitle = (TextView) v.findViewById(R.id.item_file_subtitle);
        }
    }

    public List<File> files;
    public OnItemClickListener onItemClickListener;

    /**
     * The context argument is not stored; the adapter keeps only the list.
     */
    public FileAdapter(Context context, List<File> files) {
        this.files = files;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public File getItem(int position) {
        return this.files.get(position);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        File file = this.files.get(position);
        FileTypes.FileInfo info = FileTypes.getFileTypeInfo(file);

        holder.icon.setImageResource(info.getIconRes());
        holder.subtitle.setText(info.getLabel());
        holder.title.setText(file.getName());
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false);
        return new FileViewHolder(v, onItemClickListener);
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

}

/*
 * A dialog fragment whose list shows the folders list through an ArrayAdapter. The folders arrive
 * asynchronously after the dialog is built, so the list starts empty and fills in when the API
 * answers. Tapping a row records its id for getSelectedId and passes the folder's name and id to
 * the listener, if one is set.
 */
package app.live.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/** Lists the user's clip folders from the API; a tap picks one, tells the listener and closes. */
public class FolderPickerDialog extends DialogFragment {
    public static class Folder {
        public long id;
        public String name;

        /**
         * The adapter shows each row by calling toString, so the list shows folder names.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    private FolderPickListener listener;
    private ArrayAdapter<Folder> adapter;
    private final List<Folder> folders = new ArrayList<>();
    private long selectedId;

    public void setListener(FolderPickListener listener) {
        this.listener = listener;
    }

    /** The picked folder's id, as the action that adds a clip to it sends it. */
    public String getSelectedId() {
        // Before any pick this is "0", the default value of selectedId.
        return String.valueOf(selectedId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, folders);
        ClipApiClient.getInstance().getFolders(new ApiCallback<List<Folder>>() {
            @Override
            public void onSuccess(List<Folder> data) {
                if (data != null) {
                    // addAll adds to folders and refreshes the shown list. A null answer leaves
                    // the list empty.
                    adapter.addAll(data);
                }
            }
        });
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.clip_favorite_adding)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Folder folder = adapter.getItem(which);
                        selectedId = folder.id;
                        if (listener != null) {
                            listener.onFolderSelected(folder.name, folder.id);
                        }
                    }
                })
                .create();
    }
}

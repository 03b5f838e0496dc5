/*
 * Shows the stored login accounts in a RecyclerView and passes row and delete clicks to a
 * RecyclerItemCallback. The owner fills the one shared data list in one of two ways: setData
 * replaces the list and redraws every row, while removeElement drops a single row and animates its
 * removal. Binding and clicks both read that same list. Each row looks up its position only when
 * clicked, so a row that has moved since it was bound still reports its current index and item.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnovio.sdk.bean.LoginResultBean;
import com.zalnovio.sdk.ui.view.recycler.RecyclerItemCallback;
import com.zalnovio.sdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A row per stored account: its type icon, shown account and delete button. A row click reaches
 * the callback as type 0, its delete button as type 1.
 */
public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.AccountHolder> {
    public final Activity activity;
    /**
     * Starts empty, so getItemCount is zero before setData. setData keeps the caller's list
     * reference rather than a copy of it.
     */
    public List<LoginResultBean.DataBean> data = new ArrayList<>();
    public RecyclerItemCallback recItemClick;

    public AccountListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<LoginResultBean.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<LoginResultBean.DataBean> getDataSource() {
        return data;
    }

    /**
     * The index must be valid for data. The item is removed before notifyItemRemoved so that the
     * adapter's count already matches when the RecyclerView asks for it.
     */
    public void removeElement(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public void setRecItemClick(RecyclerItemCallback callback) {
        this.recItemClick = callback;
    }

    @Override
    public AccountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(ResourceUtil.getLayoutId(activity, "aw_item_account"), parent, false);
        return new AccountHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountHolder holder, int position) {
        LoginResultBean.DataBean bean = data.get(position);
        holder.accountText.setText(bean.show_account);
        if (bean.type != null && bean.type.startsWith("LOGIN_")) {
            // Turns the type into a drawable name. For example, LOGIN_GOOGLE drops its
            // six-character prefix, is lowercased to google and gives
            // aw_icon_account_google_selected. A null type, or one without the prefix, leaves
            // whatever icon the holder already shows.
            String icon = "aw_icon_account_" + bean.type.substring(6).toLowerCase(Locale.ROOT) + "_selected";
            holder.typeIcon.setImageResource(ResourceUtil.getDrawableId(activity, icon));
        }
        holder.itemView.setOnClickListener(v -> click(holder, 0));
        holder.deleteButton.setOnClickListener(v -> click(holder, 1));
    }

    private void click(AccountHolder holder, int type) {
        // The position is read at click time, not captured at bind time, so removals since binding
        // are respected. NO_POSITION, as during a pending removal, makes the click do nothing.
        int position = holder.getAdapterPosition();
        if (recItemClick != null && position != RecyclerView.NO_POSITION) {
            recItemClick.onItemClick(position, data.get(position), type, holder);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class AccountHolder extends RecyclerView.ViewHolder {
        public final ImageView typeIcon;
        public final TextView accountText;
        public final TextView deleteButton;

        public AccountHolder(View view) {
            super(view);
            // Ids are resolved by name at runtime, so the aw_item_account layout must define
            // iv_type, tv_account and tv_delete.
            typeIcon = view.findViewById(ResourceUtil.getId(view.getContext(), "iv_type"));
            accountText = view.findViewById(ResourceUtil.getId(view.getContext(), "tv_account"));
            deleteButton = view.findViewById(ResourceUtil.getId(view.getContext(), "tv_delete"));
        }
    }
}

// Stand-ins for the editor SDK's list adapters (served nowhere): a list of items shown as text rows.
package ly.img.android.pesdk.ui.adapter

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Something a data source list shows. */
interface DataSourceInterface

open class DataSourceListAdapter : RecyclerView.Adapter<DataSourceListAdapter.ViewHolder>() {
    fun interface OnItemClickListener<T> {
        fun onItemClick(data: T)
    }

    class ViewHolder(val view: TextView) : RecyclerView.ViewHolder(view)

    private var data: List<DataSourceInterface> = emptyList()
    private var listener: OnItemClickListener<DataSourceInterface>? = null
    var selection: DataSourceInterface? = null
        private set

    fun setData(data: List<DataSourceInterface>) {
        this.data = data
        notifyDataSetChanged()
    }

    @Suppress("UNCHECKED_CAST")
    fun setOnItemClickListener(listener: OnItemClickListener<*>) {
        this.listener = listener as OnItemClickListener<DataSourceInterface>
    }

    fun setSelection(item: DataSourceInterface?) {
        selection = item
        notifyDataSetChanged()
    }

    fun getItem(position: Int): DataSourceInterface = data[position]

    val selectedPosition: Int get() = data.indexOf(selection)

    fun resetSpaces() = notifyDataSetChanged()

    fun invalidateItem(item: DataSourceInterface) {
        data.indexOf(item).takeIf { it >= 0 }?.let { notifyItemChanged(it) }
    }

    fun unwrapViewHolder(viewHolder: RecyclerView.ViewHolder?): RecyclerView.ViewHolder? = viewHolder

    fun getPosition(item: DataSourceInterface?): Int = data.indexOf(item)

    /**
     * Each item is shown only as a plain TextView holding its title, or as an empty one when the
     * title is missing. The SDK's adapter instead inflates the layout each item names and binds it
     * through that item's own view holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.view.text = ((item as? ly.img.android.pesdk.ui.panels.item.AbstractItem)?.titleRes?.takeIf { it != 0 }
            ?.let { holder.view.context.getString(it) } ?: "")
        holder.view.isSelected = item == selection
        holder.view.setOnClickListener { listener?.onItemClick(item) }
    }

    override fun getItemCount() = data.size
}

class EmptyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = throw IllegalStateException("empty")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
    override fun getItemCount() = 0
}

package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import kotlin.reflect.KClass
import ly.img.android.pesdk.backend.model.AssetResolver
import ly.img.android.pesdk.backend.model.config.AbstractAsset
import ly.img.android.pesdk.backend.model.config.CropAspectAsset
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.linker.ConfigMap

open class AssetConfig @JvmOverloads constructor(
    parcel: Parcel? = null
) : ImglySettings(parcel) {

    /**
     * One ConfigMap per asset class; the crop aspects below are present by default, FREE_CROP
     * first.
     */
    private val assetMaps by ValueImp(
        hashMapOf<Class<out AbstractAsset>, ConfigMap<out AbstractAsset>>().apply {
            this[CropAspectAsset::class.java] = ConfigMap(CropAspectAsset::class.java).apply {
                add(CropAspectAsset.FREE_CROP)
                add(CropAspectAsset("imgly_crop_1_1", 1, 1, false))
                add(CropAspectAsset("imgly_crop_16_9", 16, 9, false))
                add(CropAspectAsset("imgly_crop_9_16", 9, 16, false))
                add(CropAspectAsset("imgly_crop_4_3", 4, 3, false))
                add(CropAspectAsset("imgly_crop_3_4", 3, 4, false))
                add(CropAspectAsset("imgly_crop_3_2", 3, 2, false))
                add(CropAspectAsset("imgly_crop_2_3", 2, 3, false))
            }
        }
    )

    /**
     * Adds assets to the ConfigMap.
     *
     * @param configs the asset or assets to be added
     * @see [addAsset]
     */
    fun addAsset(vararg configs: AbstractAsset) =
        addAsset(false, *configs)

    /**
     * Adds assets to the ConfigMap.
     *
     * @param configs the asset or assets to be added
     * @param overrideExisting if set to true assets with the same id as an existing one will be replaced,
     *                         false keeps the existing asset and disregards the replacing one.
     */
    fun addAsset(overrideExisting: Boolean, vararg configs: AbstractAsset) {
        // Holds the map used for the previous asset, so a run of assets of one type needs only one
        // lookup.
        var assetMap: ConfigMap<AbstractAsset>? = null
        for (asset in configs) {
            val config: Class<out AbstractAsset> = asset.configType

            if (assetMap == null || config != assetMap.configType) {
                // The first asset of a type creates and stores its map; the cast is unchecked and
                // relies on the key matching the map's type.
                assetMap = assetMaps.getOrPut(config) { ConfigMap(config) } as ConfigMap<AbstractAsset>
            }
            // With overrideExisting false, an asset whose id already exists is kept and the new
            // one dropped.
            if (overrideExisting) {
                assetMap.addOrReplace(asset)
            } else {
                assetMap.add(asset)
            }
        }
    }

    // --- LINKER STUFF ----------------------------------------
    /**
     * Queries for the given asset and id and returns the result.
     *
     * @param type the asset class to search for
     * @param id   the id of the assets
     */
    fun <T : AbstractAsset> getAssetById(type: Class<T>, id: String?): T? {
        // Unlike getAssetMap, this never creates a map; an unknown type yields null.
        return (assetMaps[type] as ConfigMap<T>?)?.get(id)
    }

    /**
     * Queries for the given asset and id and returns the result.
     *
     * @param type the asset class to search for
     * @param id   the id of the assets
     */
    fun <T : AbstractAsset> getAssetById(type: KClass<T>, id: String?): T? {
        return getAssetById(type.java, id)
    }

    /**
     * Queries the given asset type and returns all assets that match the given asset type class.
     *
     * @param type the asset type of assets to return
     * @return a collection of all assets associated with the given asset type
     */
    fun <T : AbstractAsset> getAssetMap(type: Class<T>): ConfigMap<T> {
        // Creates and stores an empty map for a type not seen before, so the returned map is
        // always the live one.
        return assetMaps.getOrPut(type) { ConfigMap(type) } as ConfigMap<T>
    }

    /**
     * Queries the given asset type and returns all assets that match the given asset type class.
     *
     * @param type the asset type of assets to return
     * @return a collection of all assets associated with the given asset type
     */
    fun <T : AbstractAsset> getAssetMap(type: KClass<T>): ConfigMap<T> {
        return getAssetMap(type.java)
    }

    /**
     * Queries for the given asset and id and checks if the one is present. If the asset id is found the
     * asset is returned, otherwise an exception is thrown.
     *
     * @param type the asset class to search for
     * @param id   the id of the asset
     */
    fun <T : AbstractAsset> requireAssetById(type: Class<T>, id: String): T {
        // Turns the null of getAssetById into an exception naming both the id and the type.
        return getAssetById(type, id)
                ?: throw RuntimeException("No asset found with ID \"" + id + "\" and type \"" + type + "\"")
    }

    private val resolverValue = ValueImp(
        hashMapOf<String, AssetResolver<*>>()
    )
    private val resolver by resolverValue

    /**
     * Registers a new @[AssetResolver] to this [AssetConfig].
     */
    fun registerResolver(assetResolver: AssetResolver<*>) {
        // A resolver with the same resolverId replaces the one registered before.
        resolver[assetResolver.resolverId] = assetResolver
    }

    /**
     * Queries for the [AssetResolver] with a given [id].
     * You need to put attributes like in the xml within the [data] collection.
     */
    fun getResolver(id: String, data: Map<String, String>): AssetResolver<*>? {
        // Returns a fresh resolver built from data, not the registered instance; null for an
        // unknown id.
        return resolver[id]?.createNewResolver(data)
    }

    /**
     * Override this method to change the behavior of this setting to always be default or not.
     */
    override fun hasNonDefaults(): Boolean {
        // Always false, so this setting never reports itself as changed from its defaults.
        return false
    }

    override fun describeContents() = 0

    companion object {
        @Suppress("UNUSED_PARAMETER")
        @JvmField val CREATOR: Parcelable.Creator<AssetConfig> = object : Parcelable.Creator<AssetConfig> {
            override fun createFromParcel(parcel: Parcel) = AssetConfig(parcel)
            override fun newArray(size: Int): Array<AssetConfig?> = arrayOfNulls(size)
        }
    }

    override fun clone(): Any {
        return super.clone()
    }

    override fun hasChanges(): Boolean {
        // Always false, whatever assets or resolvers were added.
        return false
    }
}

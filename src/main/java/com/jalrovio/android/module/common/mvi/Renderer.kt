package com.jalrovio.android.module.common.mvi

import androidx.lifecycle.LifecycleOwner

/**
 * A [Renderer] that receives [State] updates to [render] itself within the fragments or activities lifecycle
 * and can be used together with a [ViewDataBinding] to handle special properties, for example:
 * ```
 * //the state:
 * data class SimpleState(val myProperty: String): State
 *
 * //the renderer with the state
 * class SimpleRenderer<S: SimpleState>: FragmentStateRenderer<S>() {
 *     val binding = MyBindingLayoutBinding.inflate(layoutInflater).also {
 *         it.lifecycleOwner = this
 *     }
 *
 *     override fun render(state: S) {
 *         binding.uiDataProperty = state.myProperty
 *     }
 * }
 * ```
 *
 */
interface Renderer<S : State> : LifecycleOwner {

    /**
     * Method will be called on the main thread for every state change and deliver the updated [State] receiver.
     */
    fun render(state: S)
}

/*
 * Lazily builds and tears down the SDK's shared components. init binds the stored context into the
 * audio engine, audio focus and audio output singletons, then creates the player and network once.
 * bindContext has to run before init or getNetwork for that binding to happen. teardown destroys
 * and clears both components so that a later init builds new ones.
 */
package com.pririto.sdk.api;

import android.content.Context;
import android.util.Log;

import com.pririto.sdk.engine.AudioFocusManager;
import com.pririto.sdk.engine.AudioOutputManager;
import com.pririto.sdk.engine.PriritoAudioEngine;
import com.pririto.sdk.engine.PriritoInternal;

/**
 * Singleton facade; the player and network are static, so every Pririto object shares the same
 * components.
 */
public class Pririto extends PriritoInternal {
    public static Pririto instance;
    public static PriritoNetwork network;
    public static PriritoPlayer player;
    public boolean initialized = false;

    /**
     * singleton method used to grab an instance of the Pririto class
     * @return - instance of Pririto class
     */
    public static synchronized Pririto getInstance() {
        // The object is created on the first call, and because the method is static synchronized,
        // concurrent first calls receive the same object.
        if (instance == null) {
            instance = new Pririto();
        }
        return instance;
    }

    @Override
    public void bindContext(Context context) {
        super.bindContext(context);
    }

    //*****************************************************************************
    //  Public Getters
    //*****************************************************************************

    public synchronized PriritoNetwork getNetwork() {
        if (network == null) {
            network = new PriritoNetwork();
            // The network is cached even when there is no context, so a network created before
            // bindContext stays unbound and later calls return it without retrying the bind.
            if (priritoContext.get() != null)
                network.bindContext(priritoContext.get());
            else
                Log.e("Pririto", "There was a problem initializing the Network component");
        }
        return network;
    }

    public synchronized PriritoPlayer getPlayer() {
        if (player == null) {
            player = new PriritoPlayer();
        }
        return player;
    }

    //*****************************************************************************
    //  Public Commands
    //*****************************************************************************

    public synchronized void init() {
        // Repeat calls do nothing until teardown clears the flag.
        if (initialized) return;

        // Bind to Context
        if (priritoContext != null && priritoContext.get() != null) {
            PriritoAudioEngine.getInstance().bindContext(priritoContext.get());
            AudioFocusManager.getInstance().bindContext(priritoContext.get());
            AudioOutputManager.getInstance().bindContext(priritoContext.get());
        } else {
            // Setup continues without binding, so the components are still created and initialized
            // still becomes true.
            Log.wtf("Pririto", "pririto Context is null and unable to be restored");
        }

        Log.d("Pririto", "Initializing Pririto system");

        // Create the player and network components
        getPlayer();
        // The context is bound only if this is the network's first creation; a network made
        // earlier keeps whatever binding it already had.
        getNetwork();
        initialized = true;
    }

    //*****************************************************************************
    //  Public Getters & Setters
    //*****************************************************************************

    public boolean isInit() {
        return initialized;
    }

    //*****************************************************************************
    //  Teardown Commands
    //*****************************************************************************

    @Override
    public synchronized void teardown() {
        // This runs before the initialized check, so the base teardown happens even when the rest
        // of the request is ignored.
        super.teardown();

        if (!initialized) {
            Log.e("Pririto", "Pririto has not been initialized -- ignoring teardown request");
            return;
        }

        Log.d("Pririto", "Tearing down Pririto system");

        // Clearing the flag first lets a later init run again.
        initialized = false;
        if (player != null) {
            player.destroy();
            // The reference is nulled after destroy so the next getPlayer builds a fresh player
            // instead of returning the destroyed one.
            player = null;
        }
        if (network != null) {
            network.destroy();
            // As with the player, nulling makes the next getNetwork create and bind a new network.
            network = null;
        }
    }
}

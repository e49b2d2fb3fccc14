/*
 * Holds the built-in perspectives that Perspective.calculatePosition interpolates between, one per
 * Perspective.Type. JvmName keeps the Java facade class named PerspectiveKt instead of
 * PerspectiveKtKt, the default derived from this file name.
 */
@file:JvmName("PerspectiveKt")

package com.jalrovio.android.module.evdemex.ui.screen.preview.rendering

import com.jalrovio.android.module.evdemex.ui.screen.preview.rendering.model.Vector3

/**
 * Each perspective lists its snapshots in ascending aspectRatio, so the list's last element is
 * also the highest ratio and the open-ended keyframe lands after the others. The ratios are nearly
 * shared, about 0.49, 0.91 and 2.03, so a given ratio falls in matching segments across
 * perspectives. Below 0.49315068 a perspective returns its first snapshot unchanged, and at or
 * above its third ratio it returns the third. Within every perspective the third rotation
 * component is constant. Duffy Square's rotations are all identical, so only its position varies.
 */
val TSX_PERSPECTIVES = listOf(
  Perspective(
    type = Perspective.Type.AERIAL,
    name = "Aerial",
    snapshots = listOf(
      PerspectiveSnapshot(
        vector = Vector3(
            0.054528326f,
            0.064972356f,
            -0.0599015f,
        ),
        aspectRatio = 0.49315068f,
        rotation = Vector3(
            -35.89107f,
            151.84106f,
            3.0401292f,
        )
      ),
      PerspectiveSnapshot(
        vector = Vector3(
            0.044649404f,
            0.050982088f,
            -0.035960376f,
        ),
        aspectRatio = 0.91293323f,
        rotation = Vector3(
            -29.452032f,
            150.59888f,
            3.0401292f,
        )
      ),
      PerspectiveSnapshot(
        vector = Vector3(
            0.03987486f,
            0.045852017f,
            -0.025792137f,
        ),
        aspectRatio = 2.0338984f,
        rotation = Vector3(
            -29.452032f,
            139.14198f,
            3.0401292f,
        )
      )
    )
  ),
  Perspective(
    type = Perspective.Type.FORTY_SEVENTH,
    name = "47th & 7th",
    snapshots = listOf(
      PerspectiveSnapshot(
        vector = Vector3(
            0.05704138f,
            0.0054833614f,
            -0.038896162f,
        ),
        aspectRatio = 0.49315068f,
        rotation = Vector3(
            4.5715275f,
            142.42992f,
            0f,
        )
      ),
      PerspectiveSnapshot(
        vector = Vector3(
            0.048326608f,
            0.008235824f,
            -0.02387296f,
        ),
        aspectRatio = 0.91447926f,
        rotation = Vector3(
            7.211242f,
            142.80461f,
            0f,
        )
      ),
      PerspectiveSnapshot(
        vector = Vector3(
            0.043348424f,
            0.008799562f,
            -0.019069206f,
        ),
        aspectRatio = 2.037736f,
        rotation = Vector3(
            13.960072f,
            139.75626f,
            0f,
        )
      )
    )
  ),
  Perspective(
    type = Perspective.Type.DUFFY,
    name = "Duffy Square",
    snapshots = listOf(
      PerspectiveSnapshot(
        vector = Vector3(
            0.008580402f,
            0.00575309f,
            -0.04993267f,
        ),
        aspectRatio = 0.49315068f,
        rotation = Vector3(
            13.960072f,
            187.3524f,
            0f,
        )
      ),
      PerspectiveSnapshot(
        vector = Vector3(
            0.009344918f,
            0.011540094f,
            -0.03319689f,
        ),
        aspectRatio = 0.91447926f,
        rotation = Vector3(
            13.960072f,
            187.3524f,
            0f,
        )
      ),
      PerspectiveSnapshot(
        vector = Vector3(
            0.007956062f,
            0.011150774f,
            -0.022640457f,
        ),
        aspectRatio = 2.037736f,
        rotation = Vector3(
            13.960072f,
            187.3524f,
            0f,
        )
      )
    )
  )
)

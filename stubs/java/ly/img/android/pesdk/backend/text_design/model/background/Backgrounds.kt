// Stand-ins for the editor SDK's text design backgrounds (served nowhere): particles are plain shapes.
package ly.img.android.pesdk.backend.text_design.model.background

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import ly.img.android.pesdk.backend.model.chunk.MultiRect
import ly.img.android.pesdk.backend.random.PseudoRandom
import ly.img.android.pesdk.backend.text_design.model.SizeValue

interface TextDesignBackground {
    fun render(canvas: Canvas, size: SizeValue, relativeInsets: MultiRect, color: Int, pseudoRandom: PseudoRandom)
}

/** Scatters small shapes around the text. */
abstract class TextDesignParticlesBackground : TextDesignBackground {
    abstract fun drawParticle(canvas: Canvas, x: Float, y: Float, radius: Float, paint: Paint)

    override fun render(canvas: Canvas, size: SizeValue, relativeInsets: MultiRect, color: Int, pseudoRandom: PseudoRandom) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        val radius = size.width / 60f
        repeat(12) {
            val x = pseudoRandom.next(1000) / 1000f * size.width
            val y = pseudoRandom.next(1000) / 1000f * size.height
            drawParticle(canvas, x, y, radius, paint)
        }
    }
}

class TextDesignParticlesBackgroundCircle : TextDesignParticlesBackground() {
    override fun drawParticle(canvas: Canvas, x: Float, y: Float, radius: Float, paint: Paint) = canvas.drawCircle(x, y, radius, paint)
}

class TextDesignParticlesBackgroundBrush : TextDesignParticlesBackground() {
    override fun drawParticle(canvas: Canvas, x: Float, y: Float, radius: Float, paint: Paint) =
        canvas.drawRect(x - radius * 2, y - radius / 2, x + radius * 2, y + radius / 2, paint)
}

class TextDesignParticlesBackgroundTriangle : TextDesignParticlesBackground() {
    override fun drawParticle(canvas: Canvas, x: Float, y: Float, radius: Float, paint: Paint) {
        canvas.drawPath(Path().apply {
            moveTo(x, y - radius); lineTo(x + radius, y + radius); lineTo(x - radius, y + radius); close()
        }, paint)
    }
}

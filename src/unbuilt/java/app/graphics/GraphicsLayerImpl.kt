/*
 * Keeps the drawing properties of one layer on a platform RenderNode. Most setters store their
 * value in a field read back by the matching getter and forward it to the node. Clipping and
 * compositing are derived rather than set directly. updateClipping chooses bounds or outline
 * clipping from the clip flag and whether an outline was supplied. updateLayerStrategy forces a
 * compositing layer whenever the blend mode or color filter needs the layer paint. a0 records
 * content by pointing the canvas holder at the node's recording canvas while the draw block runs,
 * and O draws the recorded node onto a platform canvas.
 */
package app.graphics

import android.annotation.SuppressLint
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.RenderNode
import android.os.Build
import B0.P_2
import B0.b_2
import B0.c_2
import B0.d_2
import y0.G1_2
import y0.f0_2
import y0.o0_2
import y0.p0_2
import y0.w0_2
import y0.x0_2
import y0.y0_2

@SuppressLint("NewApi")
internal class GraphicsLayerImpl(
    private val ownerPackedSize: Long,
    private val canvasHolder: p0_2 = p0_2(),
    private val density: A0.a_2 =
        A0.a_2()
) : d_2 {
    /**
     * One node per instance; every property setter, recording and draw call targets it.
     */
    private val renderNode = RenderNode("graphicsLayer")

    /**
     * This is the packed size last given to P, and a0 hands it to the draw scope, so P should run
     * before recording.
     */
    private var size = x0.k_2.b.b()

    private var alpha = 1f
    private var blendMode = f0_2.a.B()
    private var colorFilter: x0_2? = null
    private var transformOrigin = x0.e_2.b.b()
    private var scaleX = 1f
    private var scaleY = 1f
    private var translationX = 0f
    private var translationY = 0f
    private var shadowElevation = 0f
    private var rotationX = 0f
    private var rotationY = 0f
    private var rotationZ = 0f
    private var cameraDistance = 8f
    private var clip = false
    private var compositingStrategy = b_2.a.a()
    private var ambientShadowColor = w0_2.b.a()
    private var spotShadowColor = w0_2.b.a()
    /**
     * The flag starts true, a0 clears it after a recording finishes, and V sets it directly.
     */
    private var invalidated = true

    /**
     * Only whether an outline exists is tracked, not the outline itself.
     */
    private var outlineIsProvided = false
    /**
     * These two cache the values last pushed to the node, so updateClipping calls the node only
     * when a value changes.
     */
    private var clipToBounds = false
    private var clipToOutline = false

    /**
     * The paint is created lazily by getPaint and stays null until a blend mode or color filter is
     * set. applyCompositingStrategy passes it, null or not, to setUseCompositingLayer.
     */
    private var paint: Paint? = null
    private var matrix: Matrix? = null

    init {
        // Start without clipping to the node bounds
        renderNode.setClipToBounds(false)

        // Apply the current compositing strategy
        applyCompositingStrategy(renderNode, b_2.a.a())
    }

    private fun updateClipping() {
        // At most one of the two is true. For example, clip with an outline gives outline clipping
        // only, clip without an outline gives bounds clipping only, and no clip turns both off.
        val clipToBounds = getClip() && !outlineIsProvided
        val clipToOutline = getClip() && outlineIsProvided

        if (clipToBounds != this.clipToBounds) {
            this.clipToBounds = clipToBounds
            renderNode.setClipToBounds(clipToBounds)
        }

        if (clipToOutline != this.clipToOutline) {
            this.clipToOutline = clipToOutline
            renderNode.setClipToOutline(clipToOutline)
        }
    }

    private fun applyCompositingStrategy(
        node: RenderNode,
        strategy: Int
    ) {
        // Strategies are compared through b_2.e, and any value matching neither of the first two
        // falls to the last branch.
        if (b_2.e(strategy, b_2.a.c())) {
            // Always use offscreen layer
            node.setUseCompositingLayer(true, paint)
            node.setHasOverlappingRendering(true)
        } else if (b_2.e(strategy, b_2.a.b())) {
            node.setUseCompositingLayer(false, paint)
            // With overlapping rendering off, the node can apply alpha to each drawing operation
            // instead of to a flattened offscreen image.
            node.setHasOverlappingRendering(false)
        } else {
            // Let the RenderNode decide whether an offscreen buffer is needed
            node.setUseCompositingLayer(false, paint)
            node.setHasOverlappingRendering(true)
        }
    }

    private fun getPaint(): Paint {
        return paint ?: Paint().also {
            paint = it
        }
    }

    private fun requiresCompositingLayer(): Boolean =
        b_2.e(N(), b_2.a.c()) || requiresLayerPaint() || L() != null

    /**
     * The paint reaches the output only through a compositing layer. So a blend mode other than
     * the initial f0_2.a.B(), or any color filter, requires that layer.
     */
    private fun requiresLayerPaint(): Boolean =
        !f0_2.E(w(), f0_2.a.B()) || j() != null

    private fun updateLayerStrategy() {
        // For example, setting a non-initial blend mode through b makes this branch win whatever
        // N() holds. Otherwise the stored strategy applies unchanged.
        if (requiresCompositingLayer()) {
            applyCompositingStrategy(renderNode, b_2.a.c())
        } else {
            applyCompositingStrategy(renderNode, N())
        }
    }

    override fun A(rotationZ: Float) {
        this.rotationZ = rotationZ
        renderNode.setRotationZ(rotationZ)
    }

    override fun B(scaleY: Float) {
        this.scaleY = scaleY
        renderNode.setScaleY(scaleY)
    }

    override fun C(renderEffect: G1_2?) {
        // Below API 31 the call does nothing, and the effect is not kept in a field.
        if (Build.VERSION.SDK_INT >= 31) {
            P_2.a.a(renderNode, renderEffect)
        }
    }

    override fun E(): Float = translationY

    override fun G(): Float = translationX

    override fun H(): Float = rotationX

    override fun I(translationX: Float) {
        this.translationX = translationX
        renderNode.setTranslationX(translationX)
    }

    override fun K(): Float = scaleY

    override fun L(): G1_2? = null

    override fun M() {
        // Afterwards Q reports false until a0 records again.
        renderNode.discardDisplayList()
    }

    override fun N(): Int = compositingStrategy

    override fun O(canvas: o0_2) {
        y0.F_2.d(canvas).drawRenderNode(renderNode)
    }

    /**
     * For example, x=10, y=20 with width 100 and height 50 sets the bounds 10, 20, 110, 70.
     */
    override fun P(x: Int, y: Int, size: Long) {
        // size holds the width in the high 32 bits and the height in the low 32 bits
        renderNode.setPosition(
            x,
            y,
            (size shr 32).toInt() + x,
            (size and 0xffffffffL).toInt() + y
        )
        this.size = m1.s_2.e(size)
    }

    override fun Q(): Boolean = renderNode.hasDisplayList()

    override fun R(): Long = ambientShadowColor

    override fun S(): Long = spotShadowColor

    override fun T(): Matrix {
        // The same Matrix instance is reused on every call and refilled with the node's current
        // transform, so a caller holding it sees it overwritten by the next call.
        val matrix = this.matrix ?: Matrix().also {
            this.matrix = it
        }
        renderNode.getMatrix(matrix)
        return matrix
    }

    override fun V(invalidated: Boolean) {
        this.invalidated = invalidated
    }

    override fun W(outline: Outline?, size: Long) {
        // A null outline turns outline clipping into bounds clipping while clip is set.
        renderNode.setOutline(outline)
        outlineIsProvided = outline != null
        updateClipping()
    }

    override fun X(transformOrigin: Long) {
        this.transformOrigin = transformOrigin
        // Both packed halves holding NaN means no pivot was given
        if ((transformOrigin and 0x7fffffff7fffffffL) == 9205357640488583168L) {
            renderNode.resetPivot()
        } else {
            // The high 32 bits carry the pivot x float bits and the low 32 bits the pivot y.
            renderNode.setPivotX(Float.fromBits((transformOrigin shr 32).toInt()))
            renderNode.setPivotY(Float.fromBits((transformOrigin and 0xffffffffL).toInt()))
        }
    }

    override fun Y(compositingStrategy: Int) {
        // After updateLayerStrategy runs, a stored strategy can still be overridden by the forced
        // layer when the paint is needed.
        this.compositingStrategy = compositingStrategy
        updateLayerStrategy()
    }

    override fun Z(): Float = shadowElevation

    override fun a0(
        densityParam: m1.d_2,
        layoutDirection: m1.t_2,
        layer: c_2,
        block: (A0.a_2) -> Unit
    ) {
        // The holder's canvas is swapped for the recording canvas and the draw scope is filled
        // with density, layout direction, layer, the current size and that canvas. The block then
        // runs and the previous canvas is put back.
        val canvas = renderNode.beginRecording()

        try {
            val canvasDrawContext = canvasHolder
            val previousCanvas = canvasDrawContext.a().x()
            canvasDrawContext.a().y(canvas)
            val layerCanvas = canvasDrawContext.a()

            val drawDensityScope = density.z1()
            drawDensityScope.g(densityParam)
            drawDensityScope.h(layoutDirection)
            drawDensityScope.j(layer)
            drawDensityScope.l(size)
            drawDensityScope.n(layerCanvas)

            block(density)
            canvasDrawContext.a().y(previousCanvas)

        } finally {
            // The finally block ends the recording even if the block throws, pairing every
            // beginRecording with an endRecording.
            renderNode.endRecording()
        }
        // This point is reached only when the block returns normally.
        V(false)
    }

    override fun b(blendMode: Int) {
        this.blendMode = blendMode
        // The blend mode is converted through y0.D_2.a onto the lazily created paint, and the
        // layer strategy is then recomputed because the paint needs a compositing layer to take
        // effect.
        getPaint().blendMode = y0.D_2.a(blendMode)
        updateLayerStrategy()
    }

    override fun c(): Float = alpha

    override fun d(colorFilter: x0_2?) {
        this.colorFilter = colorFilter
        // A null filter clears the paint's filter. Either way the strategy is recomputed.
        getPaint().colorFilter = if (colorFilter != null) y0.G_2.b(colorFilter) else null
        updateLayerStrategy()
    }

    override fun e(alpha: Float) {
        this.alpha = alpha
        renderNode.setAlpha(alpha)
    }

    fun getClip(): Boolean = clip

    override fun i(translationY: Float) {
        this.translationY = translationY
        renderNode.setTranslationY(translationY)
    }

    override fun j(): x0_2? = colorFilter

    override fun k(): Float = rotationY

    override fun l(): Float = rotationZ

    override fun m(ambientShadowColor: Long) {
        this.ambientShadowColor = ambientShadowColor
        // The node takes an int color, so the stored Long goes through y0_2.i first.
        renderNode.setAmbientShadowColor(y0_2.i(ambientShadowColor))
    }

    override fun n(scaleX: Float) {
        this.scaleX = scaleX
        renderNode.setScaleX(scaleX)
    }

    override fun o(): Float = cameraDistance

    override fun q(clip: Boolean) {
        this.clip = clip
        // Only the flag is stored here. Whether bounds or outline clipping results depends on
        // outlineIsProvided.
        updateClipping()
    }

    override fun s(spotShadowColor: Long) {
        this.spotShadowColor = spotShadowColor
        renderNode.setSpotShadowColor(y0_2.i(spotShadowColor))
    }

    override fun u(cameraDistance: Float) {
        this.cameraDistance = cameraDistance
        renderNode.setCameraDistance(cameraDistance)
    }

    override fun v(rotationX: Float) {
        this.rotationX = rotationX
        renderNode.setRotationX(rotationX)
    }

    override fun w(): Int = blendMode

    override fun x(rotationY: Float) {
        this.rotationY = rotationY
        renderNode.setRotationY(rotationY)
    }

    override fun y(): Float = scaleX

    override fun z(shadowElevation: Float) {
        this.shadowElevation = shadowElevation
        renderNode.setElevation(shadowElevation)
    }
}

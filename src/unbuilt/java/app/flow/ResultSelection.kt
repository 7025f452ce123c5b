/*
 * Inside the A_2.d block, waits for a batch whose checks all pass, takes its first item, calls a()
 * on it and then hands i() to onOffset.
 */
package app.flow

import K0.D_2
import K0.M_2
import K0.b_2
import K0.q_2
import K0.r_2
import K0.v_2
import w.A_2
import w.w0_2
import x0.e_2

private suspend fun b_2.selectFirst(): D_2 {
    while (true) {
        // The loop never ends until one batch passes both checks.
        val batch: q_2 = p0()
        if (v_2.c(batch.b()) &&
            batch.c().all { r_2.a(it) }
        ) {
            return batch.c()[0]
        }
    }
}

suspend fun M_2.observeResults(
    onOffset: (e_2) -> Unit,
) {
    A_2.d(this) {
        val item = selectFirst()

        item.a()

        val nextOffset = item.i() // 更新偏移量
        onOffset(nextOffset)

        w0_2.r(this)?.a()
    }
}

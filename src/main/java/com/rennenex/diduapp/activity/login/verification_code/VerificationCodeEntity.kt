/*
 * Holds one code cell's holder with its neighbours, linking cells for focus movement.
 */
package com.rennenex.diduapp.activity.login.verification_code

data class VerificationCodeEntity(var pre: VerificationCodeViewHolder? = null, var current: VerificationCodeViewHolder? = null, var next: VerificationCodeViewHolder? = null)

/*
 * Declares a cipher contract with an Init step taking a mode, key spec and IV slice, then Update
 * and DoFinal calls over input and output buffer slices. GetOutputSize and GetIv let callers size
 * output buffers and read the IV back into a caller buffer. Each array argument is paired with an
 * offset and a length or buffer size.
 */
package com.bratenor.enc;

import com.bratenor.util.lang.lang.WfUnknownItf;
import com.bratenor.util.lang.xcpt.WfException;

public interface WfCipherItf extends WfUnknownItf
{
	public void
	Init(
		TCipherMode		opMode,
		WfSecretKeySpecItf	keySpec,		// IN
		byte[]			iv,
		int				ivStartOffset
	    )
		throws WfException;

	public int
	Update(
		byte[]	input,			// IN
		int		inOfs,
		int		inLen,

		byte[]	output,			// OUT
		int		outputOfs,
		int		outBufSize
		)
		throws WfException;

	public int
	DoFinal(
		byte[]	input,			// IN
		int		inOfs,
		int		inLen,

		byte[]	output,			// OUT
		int		outputOfs,
		int		outBufSize
		)
		    throws WfException;

	public int
	GetOutputSize(
		int		nUpdateInputSize
		)
		throws WfException;

	public int
	GetIv(
		byte[]	iv,
		int		ivOfs,
		int		bufSize
		);
}

/*
 * Reads a Git index (dircache) stream of version 2, 3 or 4, hands each entry's decoded fields to
 * an EntryVisitor, and returns the trailing checksum as a CommitId. The static parse and parseFile
 * create a one-use parser whose optional SHA-1 digest is fed every byte in stream order, so the
 * final comparison with the stored checksum holds only if skipped bytes are fed too. Entries are
 * handled one at a time, and version 4 paths are rebuilt from the previous entry's path.
 * Extensions are then consumed until only the checksum remains. readChecksumId skips all of this
 * and reads just the last bytes of the file.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DirCacheParser {

	/**
	 * Null when no verification was requested; both updateDigest methods then do nothing.
	 */
	private final MessageDigest digest;
	private static final byte[] DIRC_SIGNATURE = new byte[] {0x44, 0x49, 0x52, 0x43};

	/**
	 * Set only after a complete parse, to the checksum read from the end of the stream.
	 */
	private CommitId dirCache;

	/**
	 * Returns null when the visitor stops the walk early, because parseEntries then reports false
	 * before the checksum is read; I/O errors, including a malformed header, are rethrown as
	 * GitException.
	 */
	@Nullable
	public static CommitId parse(InputStream stream, EntryVisitor visitor, boolean computeDigest) throws GitException
	{
		try
		{
			DirCacheParser parser = new DirCacheParser(computeDigest);
			return parser.parseEntries(stream, visitor) ? parser.dirCache : null;
		}
		catch (IOException e)
		{
			throw new GitException(e);
		}
	}

	@Nullable
	@SneakyThrows
	public static CommitId parseFile(Path indexPath, EntryVisitor entryVisitor, boolean computeDigest)
	{
		try (InputStream inputStream = Files.newInputStream(indexPath))
		{
			return parse(inputStream, entryVisitor, computeDigest);
		}
		catch (NoSuchFileException e)
		{
			return null;
		}
		catch (IOException e)
		{
			throw new GitException(e);
		}
	}

	/**
	 * Takes the final OBJECT_ID_LENGTH bytes of the file as the checksum without reading or
	 * verifying any entry; a missing file gives null and a shorter file is rejected.
	 */
	@Nullable
	@SneakyThrows
	public static CommitId readChecksumId(@NotNull final Path indexPath) {
		try (FileChannel channel = FileChannel.open(indexPath, StandardOpenOption.READ)) {
			final long size = channel.size();
			if (size < Constants.OBJECT_ID_LENGTH) {
				throw new GitException("Invalid dircache: no checksum");
			}

			final ByteBuffer smudge = ByteBuffer.allocate(Constants.OBJECT_ID_LENGTH);
			// Positional read near the end of the file, e.g. offset 980 for a 1000-byte file with
			// 20-byte ids.
			channel.read(smudge, size - Constants.OBJECT_ID_LENGTH);
			return CacheIds.of(CacheObjectId.fromRaw(smudge.array()));
		} catch (final NoSuchFileException e) {
			return null;
		} catch (final IOException e) {
			throw new GitException(e);
		}
	}

	private DirCacheParser(boolean computeDigest)
	{
		digest = computeDigest ? createSha1Digest() : null;
	}

	private boolean parseEntries(InputStream stream, EntryVisitor visitor) throws IOException, GitException
	{
		InputStream inputStream = StreamUtils.buffered(stream);

		// Twenty bytes: enough for the 12-byte header now, and later for the checksum or an
		// extension header probe.
		final byte smudge[] = new byte[20];

		// The header holds the signature at offset 0, the version at 4 and the entry count at 8,
		// each four bytes big-endian.
		StreamUtils.readFully(inputStream, smudge, 0, 12);
		updateDigest(smudge, 0, 12);

		if (!hasDircSignature(smudge))
		{
			throw new IOException("Invalid dircache: no DIRC file");
		}

		final int ver = readInt(smudge, 4);
		if (ver != 2 && ver != 3 && ver != 4)
		{
			throw new IOException("Invalid dircache: unknown version " + ver);
		}

		final int entryCnt = readInt(smudge, 8);
		// readInt is signed, so a count with its top bit set shows up as negative here.
		if (entryCnt < 0)
		{
			throw new IOException("Invalid dircache: too many entries");
		}

		final boolean v4 = ver == 4;

		// Holds the fixed part of one entry: 62 bytes, or 64 when the extended flag adds two more
		// flag bytes at offset 62.
		final byte hdr[] = new byte[64];
		// The previous entry's path, used by version 4 prefix compression; null before the first
		// entry.
		byte[] lastPath = null;

		// eIdx advances only at the end of the body, after the visitor has accepted the entry.
		for (int eIdx = 0; eIdx < entryCnt; ) {

			int extendedFlags = 0;
			// fixed-size part of an entry, up to and including the flags
			int len = 62;
			StreamUtils.readFully(inputStream, hdr, 0, len);
			int hdrLen = len;
			boolean extended = isExtendedEntry(hdr);
			if (extended) {
				len = 64;
				StreamUtils.readFully(inputStream, hdr, 62, 2);
				hdrLen = len;

				// Shifted into the upper 16 bits, so the masks below test intent-to-add as bit 29
				// and skip-worktree as bit 30.
				extendedFlags = readUnsignedShort(hdr, 62) << 16;

				// only the intent-to-add and skip-worktree flags are accepted
				int unknownFlags = extendedFlags & (~0x60000000);
				if (unknownFlags != 0)
				{
					throw new IOException("Invalid entry at index " + eIdx);
				}
			}
			updateDigest(hdr, 0, hdrLen);
			int prefixToDrop = 0;
			if (v4) {
				// variable-length number of bytes to remove from the end of the previous path
				int c = inputStream.read();
				if (c < 0)
					throw new EOFException();
				updateDigest((byte) c);
				prefixToDrop = c & 0x7F;

				// Each continuation byte adds one before shifting, e.g. bytes 0x81 0x05 give 1,
				// then 2, then (2 << 7) | 5 = 261.
				while ((c & 0x80) != 0) {
					++prefixToDrop;
					c = inputStream.read();
					if (c < 0)
						throw new EOFException();
					updateDigest((byte) c);
					prefixToDrop = (prefixToDrop << 7) | (c & 0x7F);
				}

				if (prefixToDrop < 0)
				{
					throw new IOException("Invalid prefix compression for entry " + eIdx + ": suffixLen < 0");
				}
				// Dropping bytes needs a previous path at least that long; a drop of zero keeps
				// the whole previous path.
				if (prefixToDrop > 0)
				{
					if (lastPath == null)
					{
						throw new IOException("Invalid prefix compression for entry " + eIdx + ": lastPath == null");
					}
					else if (prefixToDrop > lastPath.length)
					{
						throw new IOException("Invalid prefix compression for entry " + eIdx + ": suffixLen > " + lastPath.length);
					}
				}
			}

			// Count of leading bytes reused from the previous path, e.g. an 11-byte previous path
			// with 5 to drop keeps its first 6; versions 2 and 3 reuse nothing.
			final int prefixLength = v4 && lastPath != null ? lastPath.length - prefixToDrop : 0;
			// The low 12 bits of the flags give the full path length, reused prefix included; the
			// maximum value 0xfff sends the path to the NUL-terminated branch below.
			final int pathLen = readUnsignedShort(hdr, 60) & 0xfff;
			byte[] path;

			int skipped = 0;
			if (pathLen < 0xfff) {
				path = new byte[pathLen];
				if (prefixLength > 0)
				{
					System.arraycopy(lastPath, 0, path, 0, prefixLength);
					// Only the bytes after the reused prefix are in the stream, so only they are
					// read and digested.
					StreamUtils.readFully(inputStream, path, prefixLength, pathLen - prefixLength);
					updateDigest(path, prefixLength, pathLen - prefixLength);
					len = pathLen;
				}
				else
				{
					StreamUtils.readFully(inputStream, path, 0, pathLen);
					updateDigest(path, 0, pathLen);
					len = pathLen;
				}
			} else {
				// path too long for the length field: read up to the terminating NUL
				final ByteArrayOutputStream tmp = new ByteArrayOutputStream();
				if (prefixLength > 0)
				{
					tmp.write(lastPath, 0, prefixLength);
				}
				for (; ; ) {
					int byte0 = inputStream.read();
					if (byte0 < 0)
						throw new EOFException();
					if (byte0 == '\0') {
						path = tmp.toByteArray();
						// The terminating NUL is already consumed here, so it is taken off the
						// padding, or stands in for the version 4 trailing NUL, below.
						skipped = 1;
						updateDigest(path, prefixLength, path.length - prefixLength);
						updateDigest((byte) '\0');
						len = v4 ? Integer.MIN_VALUE : path.length;
						break;
					}
					tmp.write(byte0);
				}
			}

			if (v4) {
				// Version 4 entries have no padding, only one NUL after the path; for a long path
				// that NUL was read already.
				if (skipped == 0) {
					int c = inputStream.read();
					if (c < 0)
						throw new EOFException();
					if (c != '\0')
					{
						throw new IOException("Invalid prefix compression for entry " + eIdx + ": trailing \\0 missing");
					}
					updateDigest((byte) c);
				}
			} else {
				// entries before version 4 are NUL-padded to a multiple of 8 bytes
				int actLen = hdrLen + len;
				// Padding always has at least one byte, less any NUL already read: a 62-byte
				// header and 5-byte path give actLen 67, (75 & ~7) = 72, so 5 bytes, while a
				// 10-byte path gives actLen 72 and 8 bytes.
				int expLen = ((actLen + 8) & ~7) - actLen - skipped;
				if (expLen > 0) {
					StreamUtils.skipFully(inputStream, expLen);
					// The skipped bytes are not kept, so the digest is fed the same number of
					// bytes from extensionBuffer; expLen is at most 8, the buffer's size.
					updateDigest(extensionBuffer, 0, expLen);
				}
			}

			// Fixed-header offsets used here: 0 ctime, 8 mtime, 24 mode, 36 file size, 40 object
			// id, 60 flags.
			final int fileSize = readInt(hdr, 36);
			final CommitId id = CacheIds.of((AnyObjectId) ObjectId.fromRaw(hdr, 40));
			if (id == null)
			{
				throw new GitException("Invalid NULL id for index entry.");
			}

			final byte flagLo = hdr[60];

			// The stage is bits 4 and 5 of the high flag byte, and assume-valid is its top bit.
			final EntryStage entryStage = EntryStage.fromNumber((flagLo >>> 4) & 3);
			boolean assumeValid = (flagLo & 0x80) == 0x80;
			boolean intentToAdd = (extendedFlags & 0x20000000) == 0x20000000;
			boolean skipWorktree = (extendedFlags & 0x40000000) == 0x40000000;
			final EntryType mode = EntryType.fromFileMode(FileMode.fromBits(readInt(hdr, 24) & 0x3ffff));

			long ctime = readTimestamp(hdr, 0);
			long mtime = readTimestamp(hdr, 8);

			// The fourth argument is true only when the recorded size is zero yet the id is not
			// the empty blob's id; a false return ends parsing before extensions and the checksum
			// are read.
			if (!visitor.process(path, fileSize, id, fileSize == 0 && Constants.EMPTY_BLOB_ID.compareTo(hdr, 40) != 0, entryStage, assumeValid, intentToAdd, skipWorktree, mode, ctime, mtime, eIdx, entryCnt))
			{
				return false;
			}

			lastPath = path;
			++eIdx;
		}

		// Capacity 21 lets the loop push back the 12 trailing probe bytes plus the single
		// look-ahead byte.
		PushbackInputStream pushbackInputStream = new PushbackInputStream(inputStream, 21); // 21 = sha1 length + 1
		byte[] digestBytes = null;

		// extensions follow until only the trailing checksum is left
		while (true)
		{
			// Each pass reads 20 bytes and probes one more; if the stream ends there, those 20
			// bytes are the checksum and stay in smudge.
			StreamUtils.readFully(pushbackInputStream, smudge, 0, 20);

			int read = pushbackInputStream.read();
			if (read < 0)
			{
				break;
			}

			// Otherwise the bytes began an extension: its first 8 bytes, with the length at offset
			// 4, stay consumed, and the other 12 plus the probe byte return to the stream in their
			// original order.
			pushbackInputStream.unread(read);
			pushbackInputStream.unread(smudge, 8, smudge.length - 8);

			updateDigest(smudge, 0, 8);
			long extendedLength = readUnsignedInt(smudge, 4);
			if ((extendedLength < 0) || (extendedLength > Integer.MAX_VALUE))
			{
				throw new IOException("Invalid extension length " + extendedLength);
			}

			byte[] extension = new byte[(int) extendedLength];
			StreamUtils.readFully(pushbackInputStream, extension, 0, extension.length);
			updateDigest(extension, 0, extension.length);
		}

		// Compared only when a digest was requested; it covers every byte before the checksum.
		if (digest != null && !Arrays.equals(digest.digest(), smudge))
		{
			throw new IOException("Checksum mismatch");
		}

		dirCache = CacheIds.of(CacheObjectId.fromRaw(smudge));

		return true;
	}

	private void updateDigest(byte[] bytes, int offset, int length)
	{
		if (digest == null)
		{
			return;
		}

		digest.update(bytes, offset, length);
	}

	private void updateDigest(byte byte0)
	{
		if (digest == null)
		{
			return;
		}

		digest.update(byte0);
	}

	/**
	 * Every Java platform must provide SHA-1, so the checked exception is only wrapped as
	 * unchecked.
	 */
	private static MessageDigest createSha1Digest() {
		try {
			return MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException err) {
			throw new UncheckedException(err);
		}
	}

	/**
	 * Compares only the first DIRC_SIGNATURE.length bytes; the rest of the buffer is ignored.
	 */
	private static boolean hasDircSignature(byte[] smudge)
	{
		if (smudge.length < DIRC_SIGNATURE.length)
		{
			return false;
		}

		for (int i = 0; i < DIRC_SIGNATURE.length; i++)
		{
			if (smudge[i] != DIRC_SIGNATURE[i])
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Big-endian signed int; the first byte needs no mask because its sign-extension bits are
	 * shifted out of the int.
	 */
	private static int readInt(byte[] bytes, int position)
	{
		return ((bytes[position] << 8 | (bytes[position + 1] & 0xff)) << 8 | (bytes[position + 2] & 0xff)) << 8 | (bytes[position + 3] & 0xff);
	}

	/**
	 * Same byte order widened to long, so values from 2^31 to 2^32 - 1 stay positive.
	 */
	private static long readUnsignedInt(byte[] bytes, int position)
	{
		int value = (bytes[position + 1] & 0xff) << 8 | (bytes[position + 2] & 0xff);
		value = value << 8 | (bytes[position + 3] & 0xff);

		return (long) (bytes[position] & 0xff) << 24 | value;
	}

	private static int readUnsignedShort(byte[] bytes, int position)
	{
		return (bytes[position] & 0xff) << 8 | (bytes[position + 1] & 0xff);
	}

	/**
	 * Tests bit 6 of the high flag byte, which selects the 64-byte header.
	 */
	private static boolean isExtendedEntry(byte[] hdr)
	{
		return (hdr[60] & 0x40) != 0;
	}

	/**
	 * Joins a seconds field and a nanoseconds field into one value in nanoseconds.
	 */
	private static long readTimestamp(byte[] bytes, int position) {
		return readInt(bytes, position) * 1000000000L + (long)readInt(bytes, position + 4);
	}

	/**
	 * Supplies the bytes fed to the digest in place of skipped entry padding.
	 */
	private static final byte[] extensionBuffer = new byte[8];
}

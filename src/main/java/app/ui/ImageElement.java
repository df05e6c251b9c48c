/*
 * Draws a cropped image region at a scaled offset. The region comes from one of three named game
 * atlases or, for a source prefixed with link:, from a remote image. The remote case downloads on
 * a background thread and decodes the bytes there. It then posts texture creation to the render
 * thread, where texture is set and loading is cleared. Until that happens draw renders nothing.
 */
package app.ui;

import app.core.Gdx;
import app.game2.GameScreen;
import app.hud.HudDraw;
import graphics.Batch;
import graphics.ImageData;
import fontrender.Canvas;
import fontrender.g_2;
import utils.StreamUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageElement extends Element
{
	public int offsetX;
	public int offsetY;

	public int width;
	public int height;

	public int cropX;
	public int cropY;

	public int cropWidth = 256;
	public int cropHeight = 256;

	public String source = "barrels";
	public float rotation = 0;
	public float scale = 1;

	private Batch texture;
	private boolean loading = false;

	@Override
	public void draw(GameScreen gs, Canvas c, int x, int y, int scale)
	{
		final int rx = x + offsetX * scale / 1000, ry = y + offsetY * scale / 1000;
		final int rw = width * scale / 1000, rh = height * scale / 1000;

		final g_2 t;
		if (source.equals("barrels"))
		{
			t = gs.assets.barrels;
		}
		else if (source.equals("icons"))
		{
			t = gs.assets.icons;
		}
		else if (source.equals("colors"))
		{
			t = gs.assets.colors;
		}
		else if (source.startsWith("link:"))
		{
			// The first draw only starts the download; later draws skip until the texture exists.
			if (texture == null && !loading)
			{
				// substring(5) strips the five-character link: prefix.
				loadImage(source.substring(5));
				return;
			}
			if (texture != null)
			{
				c.drawTextureStretched(texture, rx, ry, rw, rh, cropX, cropY, cropWidth, cropHeight, false, true);
			}
			return;
		}
		else
		{
			// Any unrecognized source draws nothing.
			return;
		}
		// this.scale is the field passed to the renderer, separate from the scale parameter used
		// for position and size.
		HudDraw.drawTextureRegion(t, rx, ry, rw, rh, cropX, cropY, cropWidth, cropHeight, rotation, this.scale);
	}

	public void loadImage(String value)
	{
		loading = true;
		new Thread(new Runnable()
		{
			private int download(byte[] buffer, String url)
			{
				InputStream in = null;
				try
				{
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoInput(true);
					conn.setDoOutput(false);
					conn.setUseCaches(true);

					conn.connect();

					in = conn.getInputStream();

					int total = 0, read;
					while ((read = in.read(buffer, total, buffer.length - total)) != -1)
					{
						total += read;
						// once the buffer is full further reads return 0 forever; the image is too large
						if (total == buffer.length)
						{
							return 0;
						}
					}

					return total;
				}
				catch (Exception ex)
				{
					// a failed download counts as empty
				}
				finally
				{
					StreamUtils.close(in);
				}
				return 0;
			}

			@Override
			public void run()
			{
				// The buffer caps a download at 786432 bytes, and a response that fills it counts
				// as failed.
				final byte[] buf = new byte[786432];
				final int size = download(buf, value);
				if (size != 0)
				{
					final ImageData imageData = new ImageData(buf, 0, size);
					Gdx.app.postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							// Texture objects are created here, on the thread that runs posted
							// runnables, not on the download thread.
							texture = new Batch(imageData);
							texture.setFilter(Batch.Filter.Linear, Batch.Filter.Linear);
							loading = false;
						}
					});
				}
			}
		}).start();
	}
}

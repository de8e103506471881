/*
 * Android view that keeps a list of finite-state-machine models and shows one at a time on a
 * Tablero board. Board events come back through receiveEvent, which opens dialogs to rename nodes
 * and to add, edit or remove edges in the selected model. Raw touches are written into the shared
 * int array touch, which managerCall then ages. Switching, opening, loading and reducing models
 * all go through tablero.changeAutomata and set UPDATE_VIEW to 2. Save and export write the
 * selected model to XML through XmlManager or render the board to a PNG.
 */
package view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import co.edu.icesi.tv.game.Game;
import co.edu.icesi.tv.game.GameManagerView;
import co.edu.icesi.tv.game.ImageDictionary;
import co.bribetix.util.Analytics;

import com.bribetix.automata.R;

import controller.OnResultListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import model.FSM;

import org.xmlpull.v1.XmlPullParserException;

import view.interfaces.EventDispatcher;
import view.interfaces.ReceiveEventListener;
import view.model.Configuration;
import view.model.VEdge;
import view.model.VNode;

import xml.XmlManager;

public class InterfazControl 
	extends GameManagerView
	implements View.OnTouchListener, ReceiveEventListener{


	/**
	 * Node radius handed to XmlManager.openModel whenever a model is built from XML, by openModel
	 * and loadExample alike.
	 */
	private final static int DEFAULT_RADIUS = 40;
	
	/**
	 * Subfolder of external storage that exportDiagram creates and writes PNG files into.
	 */
	private static final String STORAGE_FOLDER = "fsm";
	
	private static final String TAG = "InterfazControl";
	
    /**
     * Indices into touch: X_POS/Y_POS hold the last press, X_MOVE/Y_MOVE the last point seen by
     * onTouch, TOUCH_TIMER the held time, and UPDATE_VIEW a countdown set to 2 on each model
     * switch.
     */
    public final static int X_POS = 0;
    public final static int Y_POS = 1;
    public final static int X_MOVE = 2;
    public final static int Y_MOVE = 3;
    public final static int TOUCH_TIMER = 4;
    public final static int UPDATE_VIEW = 5;
    
    /**
     * Counts releases. It is cleared when a press lands over 100 px from the previous one, or in
     * managerCall after 400 ms without a press or a hold past 200.
     */
    public final static int TOUCH_UP_COUNTER = 6;
    
    public final static int TOUCH_DOWN_COUNTER = 7;

    /**
     * Amount added to TOUCH_TIMER on each managerCall while a press is held, so the timer counts
     * in steps of 100.
     */
    public final static long TIME_THREAD = 100; 

    /**
     * Outward dispatcher. onTouch sends CREATE_FIRST_NODE through it on every touch.
     */
    private EventDispatcher parentEventDispatcher;

    /**
     * Option codes that receiveEvent switches on. CREATE_FIRST_NODE is the only one sent outward,
     * to the parent dispatcher.
     */
    public final static int EDIT_NODE = 0;
    public final static int EDIT_EDGE = 1;
    public final static int CONNECT_NODES = 2;
    public final static int REFLEXIVE_RELATION = 3;
    public final static int CHANGE_LEFT_WORLD = 4;
    public final static int CHANGE_RIGHT_WORLD = 5;
    public final static int CREATE_FIRST_NODE = 12;
   
    private Configuration config;

    /**
     * Its background is reset from config.getBackground() on every managerCall.
     */
    private View frameLayout;

    /**
     * All open models in navigation order, indexed by selectedModel. Nothing here removes a model
     * except the clear in openModel, which adds one right after, so the list is never empty.
     */
    private ArrayList<FSM> automatas;

    private Analytics analytics;

    /**
     * Board for the selected model. It is built by onCreateGame, and its xWindow/yWindow offset is
     * stored with each saved file.
     */
    private Tablero tablero;
    
    private Activity context;

	/**
	 * Handed to the base view through setInteractiveObjects. The constant indices above address
	 * its seven slots.
	 */
	public int[] touch;
	
	private int selectedModel;
	
	/**
	 * Suffix for default names "Model N". It only grows, so a default name is never handed out
	 * twice.
	 */
	private int newModelCounter; 
	
	/**
	 * Set before the example is even read, so loadExample adds it at most once, even if the first
	 * attempt failed.
	 */
	private boolean exampleLoaded;

	/**
	 * Time of the last ACTION_DOWN. managerCall uses it to expire the release counter.
	 */
	private long lastTouched;
	
	public int getModelPosition(){
		return selectedModel;
	}
	
	public int getNumberOfModels() {
		return automatas.size();
	}
	
	/**
	 * Starts with one empty FSM named "Model 1", then passes index 0 to changeToGame.
	 */
	public InterfazControl(
			Activity context, 
			View frameLayout, 
			ImageDictionary images, 
			Analytics analytics, 
			EventDispatcher parentEventDispatcher,
			Configuration config) {
		super(context, images, 100);
		this.config = config;
		this.frameLayout = frameLayout;
		this.analytics = analytics;
		this.context = context;
		this.parentEventDispatcher = parentEventDispatcher;
		touch = new int[7];  
		setInteractiveObjects(new Object[] { 
			touch}
		);

		setOnTouchListener(this);
		
		automatas = new ArrayList<FSM>();
		automatas.add(new FSM());
		automatas.get(0).tmpName = "Model 1";
		newModelCounter = 1;
		changeToGame(0);
	}
	
	/**
	 * Builds a new Tablero sized to this view for the model at the given index. Its private
	 * EventDispatcher routes board events back to receiveEvent, and the index becomes
	 * selectedModel.
	 */
	@Override
    public Game onCreateGame(int selectedAutomata) {
		selectedModel = selectedAutomata;
		tablero = new Tablero(
			getWidth(), 
			getHeight(), 
			getImageDictionary(), 
			(new EventDispatcher()).setReceiveEventListener(this),
			automatas.get(selectedAutomata),
			config);
		return tablero;
    }

	/**
	 * Notifies the parent before anything else, stores the point in X_MOVE/Y_MOVE, and returns the
	 * base view's onTouchEvent result.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		parentEventDispatcher.dispatchEvent(null, CREATE_FIRST_NODE);
        touch[X_MOVE] = (int) event.getX();
        touch[Y_MOVE] = (int) event.getY();
        return super.onTouchEvent(event);
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        // A press over 100 px from the previous one restarts the release count. For example, a
        // press at (80,70) after one at (0,0) is about 106 px away, so the counter goes to 0.
        case MotionEvent.ACTION_DOWN:
            touch[TOUCH_TIMER] = 1;
            if (Geometry.distance(touch[X_POS], touch[Y_POS], event.getX(), event.getY()) > 100) {
                touch[TOUCH_UP_COUNTER] = 0;
            }
            touch[X_POS] = (int) event.getX();
            touch[Y_POS] = (int) event.getY();
            lastTouched = System.currentTimeMillis();
            break;
        // Releasing stops the hold timer and counts one more release.
        case MotionEvent.ACTION_UP:
            touch[TOUCH_TIMER] = 0;
            touch[TOUCH_UP_COUNTER]++;
            break;
        default:
            break;
        }
        // Every action is reported as consumed, including those not handled.
        return true;
    }

	@Override
	public void managerCall() {
		// Posted to the UI thread because the background of a View may only be changed there.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				frameLayout.setBackgroundColor(config.getBackground());
			}
		});
	    // Worked hold, checked before the increment below: the timer reads 1, then 101, then 201.
	    // On the third call 201 > 200, so the release counter is cleared.
	    if( (System.currentTimeMillis() - lastTouched) > 400 || touch[TOUCH_TIMER] > 200) {
	            touch[TOUCH_UP_COUNTER] = 0;
	    }
	    if(touch[TOUCH_TIMER] > 0)
	        touch[TOUCH_TIMER] += TIME_THREAD;
	    // Counts UPDATE_VIEW down by one per call and stops at zero.
	    if(touch[UPDATE_VIEW] > 0)
	    	touch[UPDATE_VIEW] = touch[UPDATE_VIEW] - 1;
	}

	/**
	 * objects[0] is the node or edge that was acted on; CONNECT_NODES also carries the target node
	 * in objects[1]. Changes only happen inside the dialog button callbacks, and each callback
	 * targets whichever model is selected when it is pressed.
	 */
	@Override
	public void receiveEvent(Object[] objects, int option) {
		switch (option) {
		case EDIT_NODE:
			
			final VNode node = ((VNode) objects[0]);
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setTitle(getResources().getString(R.string.edit_node));
			alert.setMessage(getResources().getString(R.string.change_name));

			final EditText input = new EditText(context);
			input.setText(node.name);
			alert.setView(input);

			alert.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The model is flagged modified even when the text is empty; an empty entry
					// leaves the name unchanged.
					automatas.get(selectedModel).modified = true;
					if (input.getText().length() > 0)
						node.name = input.getText().toString();
				}
			});

			alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});

			alert.show();
			break;

		case EDIT_EDGE:
			final VEdge edge = ((VEdge) objects[0]);
			AlertDialog.Builder alert_edit_b = new AlertDialog.Builder(context);
			alert_edit_b.setTitle(getResources().getString(R.string.edit_edge));
			alert_edit_b.setMessage(getResources().getString(R.string.set_input_word));

			final EditText input_edit_b = new EditText(context);
			input_edit_b.setText(edge.inputWordsString);
			alert_edit_b.setView(input_edit_b);

			// The positive button here is Remove. It unlinks the edge from its tail's outgoing
			// list, its head's incoming list and the model's edge list. Save sits on the negative
			// button.
			alert_edit_b.setPositiveButton(getResources().getString(R.string.remove), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					automatas.get(selectedModel).modified = true;
					edge.tail.outgoingEdges.remove(edge);
					edge.head.incomingEdges.remove(edge);
					automatas.get(selectedModel).edges.remove(edge);
				}
			});

			alert_edit_b.setNegativeButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					automatas.get(selectedModel).modified = true;
					if (input_edit_b.getText().length() > 0)
						edge.setInputWords(input_edit_b.getText().toString());
				}
			});

			alert_edit_b.show();

			break;

		case CONNECT_NODES:
			
			final VNode selected = ((VNode) objects[0]);
			final VNode toJoin = ((VNode) objects[1]);
			selected.getAway(toJoin);

			AlertDialog.Builder alert2 = new AlertDialog.Builder(context);

			alert2.setTitle(getResources().getString(R.string.define_relation));
			alert2.setMessage(getResources().getString(R.string.set_input_word));

			final EditText input2 = new EditText(context);
			alert2.setView(input2);

			alert2.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					automatas.get(selectedModel).modified = true;
					if (input2.getText().length() > 0) {
						// The edge runs from the first node to the second, is created only for
						// non-empty text, and is registered through FSM.addEdge.
						VEdge edge = new VEdge(input2.getText().toString(), selected, toJoin);
						automatas.get(selectedModel).addEdge(edge);
					}
				}
			});

			alert2.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});

			alert2.show();
			break;

		case REFLEXIVE_RELATION:
			final VNode reflexiveNode = ((VNode) objects[0]);
			AlertDialog.Builder alert3 = new AlertDialog.Builder(context);

			alert3.setTitle(getResources().getString(R.string.define_reflexive_relation));
			alert3.setMessage(getResources().getString(R.string.set_input_word));

			final EditText input3 = new EditText(context);
			alert3.setView(input3);

			alert3.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					automatas.get(selectedModel).modified = true;
					if (input3.getText().length() > 0) {
						// Both ends are the same node. The edge is placed straight into the node's
						// outgoingEdges and the model's edge list.
						VEdge edge = new VEdge(input3.getText().toString(), reflexiveNode, reflexiveNode);
						reflexiveNode.outgoingEdges.add(edge);
						automatas.get(selectedModel).edges.add(edge);
					}
				}
			});

			alert3.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});

			alert3.show();
			break;

		// Both world-change options only recenter the board; moving between models is done by
		// changeModel.
		case CHANGE_LEFT_WORLD:
			tablero.moveToOrigin();
			break;

		case CHANGE_RIGHT_WORLD:
			tablero.moveToOrigin();
			break;

		}
	}
	
	/**
	 * Moving left stops at index 0 with a toast. Moving right past the last model appends a new
	 * empty FSM. The return says whether the selection now sits at that end: with 3 models at
	 * index 1, moving right selects 2 and returns true.
	 */
	public boolean changeModel(boolean left) {
		if(left) {
			if(selectedModel > 0) {
				selectedModel--;
				tablero.changeAutomata(automatas.get(selectedModel));
				touch[UPDATE_VIEW] = 2;
				tablero.moveToOrigin();
			} else {
				Toast.makeText(this.context, getResources().getString(R.string.this_is_first_model), Toast.LENGTH_SHORT).show();
			}
			return selectedModel == 0;
		} else {
			// Incremented before the size check, so reaching automatas.size() means a new model
			// has to be appended to back the index.
			selectedModel++;
			if(selectedModel == automatas.size()) {
				automatas.add(new FSM());
				newModelCounter ++;
				automatas.get(automatas.size()-1).tmpName = "Model " + newModelCounter;
				Toast.makeText(this.context, getResources().getString(R.string.new_model_created), Toast.LENGTH_SHORT).show();
			}
			tablero.changeAutomata(automatas.get(selectedModel));
			touch[UPDATE_VIEW] = 2;
			tablero.moveToOrigin();
			return selectedModel == automatas.size()-1;
		}
	}
	
	/**
	 * Out-of-range indices and the current index are ignored, so the board is not reset
	 * needlessly.
	 */
	public void changeModel(int position) {
		if(position >= 0 && position < automatas.size() && position != selectedModel) {
			selectedModel = position;
			tablero.changeAutomata(automatas.get(selectedModel));
			touch[UPDATE_VIEW] = 2;
			tablero.moveToOrigin();
		}
	}
	
	public int getNumberOfStates() {
		return automatas.get(selectedModel).nodes.size();
	}
	
	/**
	 * Pauses the game and reduces the selected model on a worker thread behind a progress dialog.
	 * If the model has no nodes or no edges, nothing is added. When the dialog is dismissed, the
	 * listener resumes the game, shows the original's partitionString and selects the reduced
	 * copy. It then calls resultListener.action(0), and action(1) when OK is pressed.
	 */
	public void reduceFem(final OnResultListener resultListener) {
		pause();
		final int previousNumber = getNumberOfStates();
		final int previousModels = getNumberOfModels();
		final ProgressDialog loadingdialog = ProgressDialog.show(
				this.context, 
				getResources().getString(R.string.please_waite),
				getResources().getString(R.string.reducing_fem), 
				true);
		new Thread(){
    		@Override
			public void run(){
    			long time = System.currentTimeMillis();
    			if(automatas.get(selectedModel).nodes.size() > 0 &&
    					automatas.get(selectedModel).edges.size() > 0) {
    				FSM fem = automatas.get(selectedModel).reduce();
    				fem.tmpName = automatas.get(selectedModel).toString() + " (reduced)"; 
    				// The reduced copy goes right after its source, so every later model shifts up
    				// by one index.
    				automatas.add(selectedModel+1, fem);
    			}
        		time = System.currentTimeMillis() - time;
        		// Pads the wait to 2000 ms in total: a 300 ms reduction sleeps 1700 ms. Past 2000
        		// ms the value is negative, sleep throws, the empty catch absorbs it, and the
        		// dialog closes at once.
        		time = 2000 - time;
        		try {
					sleep(time);
				} catch (Exception e) {}
        		loadingdialog.dismiss();
			}
		}.start();
		
		loadingdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				resume();
				AlertDialog.Builder alert_edit_b = new AlertDialog.Builder(context);
				alert_edit_b.setTitle(getResources().getString(R.string.reducing_fem));
				alert_edit_b.setMessage(automatas.get(selectedModel).partitionString);
				alert_edit_b.setNegativeButton(
						getResources().getString(R.string.ok), 
						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							resultListener.action(1);
						}
					});
				alert_edit_b.show();
				// Moves to the reduced copy inserted just after the original, only if one was
				// inserted. partitionString above is read before this move.
				if(getNumberOfModels() > previousModels) {
					selectedModel = selectedModel+1;
				}
				// If the board cannot take the model at the new index, the selection steps back
				// one.
				try {
					tablero.changeAutomata(automatas.get(selectedModel));
				} catch (Exception e) {
					selectedModel = selectedModel-1;
				}
				// The navigation is refreshed once the board shows the model it moved to.
				resultListener.action(0);
				int reducedNumber = getNumberOfStates();
				// The label reads removed = before >> after, e.g. "3 = 8 >> 5" when 8 states
				// become 5.
				analytics.sendEvent("edit", "reduce", (previousNumber - reducedNumber) + " = " + previousNumber + " >> " + reducedNumber);
			}
		});
	}
	
	/**
	 * Appends the parsed model, selects it and stores its source File, so a later saveModel can
	 * overwrite it without asking for a name. coords receives the window offset saved in the file.
	 */
	public void openModel(File file) throws XmlPullParserException, IOException {
		Log.i(TAG, "open " + file.getName());
		// Only a lone model with no nodes, such as the starting "Model 1", is discarded in favour
		// of the opened one.
		if(automatas.size() == 1 && automatas.get(0).nodes.size() == 0) {
			automatas.clear();
		}
		int[] coords = new int[2];
		FSM fem = XmlManager.openModel(file, coords, DEFAULT_RADIUS);
		fem.file = file;
		automatas.add(fem);
		selectedModel = automatas.size()-1;
		tablero.changeAutomata(automatas.get(selectedModel));
		touch[UPDATE_VIEW] = 2;
		// The board opens at the window offset the file was saved with.
		tablero.xWindow = coords[0];
		tablero.yWindow = coords[1];
	}
	
	/**
	 * Asks for a name only if the selected model has no file yet.
	 */
	public void saveModel() {
		saveModel(false);
	}
	/**
	 * With askName set or no file, it prompts for a name of at least 3 characters. Otherwise it
	 * offers Save, which overwrites the existing file, or Save as, which re-enters with askName
	 * true. The file field takes whatever XmlManager.saveModel returns, and modified is cleared
	 * only when no IOException occurs.
	 */
	private void saveModel(boolean askName) {
		if(askName || automatas.get(selectedModel).file == null) {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setTitle(getResources().getString(R.string.save_model));
			final EditText input = new EditText(context);
			alert.setView(input);
			alert.setPositiveButton(
					getResources().getString(R.string.save), 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Counts the characters in the field, so a name like "ab" gets the too-short
					// message and nothing is written.
					if(input.length() >= 3) {
						try {
							automatas.get(selectedModel).file  = XmlManager.saveModel(
									automatas.get(selectedModel), 
									input.getText().toString(),
									tablero.xWindow,
									tablero.yWindow);
							automatas.get(selectedModel).modified = false;
						} catch (IOException e) {
							AlertDialog.Builder alert = new AlertDialog.Builder(context);
							alert.setTitle(getResources().getString(R.string.error_saving_model));
							alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							});
							alert.show();
						}
					} else {
						AlertDialog.Builder alert = new AlertDialog.Builder(context);
						alert.setTitle(getResources().getString(R.string.name_must_have_3_characters));
						alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						});
						alert.show();
					}
				}
			});
			alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			alert.show();
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			alert.setTitle(getResources().getString(R.string.save_model));
			alert.setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					try {
						automatas.get(selectedModel).file  = XmlManager.saveModel(
								automatas.get(selectedModel), 
								automatas.get(selectedModel).file,
								tablero.xWindow,
								tablero.yWindow);
						automatas.get(selectedModel).modified = false;
					} catch (IOException e) {
						AlertDialog.Builder alert = new AlertDialog.Builder(context);
						alert.setTitle(getResources().getString(R.string.error_saving_model));
						alert.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						});
						alert.show();
					}
				}
			});
			alert.setNegativeButton(getResources().getString(R.string.save_as), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					saveModel(true);
				}
			});
			alert.show();
		}
	}
	
	/**
	 * Draws the whole board into an RGB_565 bitmap of the board's size and writes it as
	 * diagram-<epoch seconds>.png. It then asks the media scanner to index the file and, once
	 * scanned, opens it with an ACTION_VIEW intent. Failures are only logged.
	 */
	public void exportDiagram(){
		try {
			String file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + STORAGE_FOLDER;
	        File dir = new File(file_path);
	        // The result is ignored; an existing folder is simply reused.
	        dir.mkdir();
	        File file = new File(dir, "diagram-" + System.currentTimeMillis() / 1000 + ".png");
	        FileOutputStream fOut = new FileOutputStream(file);
	 
	        Bitmap b = Bitmap.createBitmap(tablero.width, tablero.height, Bitmap.Config.RGB_565);
	        b.prepareToDraw();
	        Canvas canvas = new Canvas(b);

	        tablero.drawFullCanvas(canvas);
	        // PNG is lossless, so the quality value 85 does not change the output.
	        b.compress(Bitmap.CompressFormat.PNG, 85, fOut);
	        fOut.flush();
	        fOut.close();
	        Log.i(TAG, "Saving image -> Successful!");

	        MediaScannerConnection.scanFile(context,
            new String[] { file.toString() }, null,
			new MediaScannerConnection.OnScanCompletedListener() {
            	public void onScanCompleted(String path, Uri uri) {
            		Log.i("ExternalStorage", "Scanned " + path + ":");
            		Log.i("ExternalStorage", "-> uri=" + uri);
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "image/*");
                    context.startActivity(intent);
            	}
			});
	    } catch (FileNotFoundException fnfe) {
	    	Log.i(TAG, "exportDiagram -> " + fnfe.getClass().getName() + ": " + fnfe.getMessage());
	    } catch (IOException ioe) {
	    	Log.i(TAG, "exportDiagram -> " + ioe.getClass().getName() + ": " + ioe.getMessage());
	    }
	}
	
	/**
	 * Reads example.xml from the app assets, appends it as a new model, selects it and recenters
	 * the board. A parse or I/O failure shows a toast instead of adding anything.
	 */
	public void loadExample(AssetManager assetManager) {
		if(!exampleLoaded) {
			exampleLoaded = true;
			try {
				int[] coords = new int[2];
				FSM fem = XmlManager.openModel(assetManager.open("example.xml"), coords, DEFAULT_RADIUS);
				automatas.add(fem);
				selectedModel = automatas.size()-1;
				tablero.changeAutomata(automatas.get(selectedModel));
				touch[UPDATE_VIEW] = 2;
				tablero.moveToOrigin();
			} catch (XmlPullParserException e) {
				Toast.makeText(this.context, "XmlPullParserException", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				Toast.makeText(this.context, "IOException", Toast.LENGTH_SHORT).show();
			}
			Toast.makeText(this.context, "Example loaded correctly", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this.context, getResources().getString(R.string.example_already_loaded), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Names are in list order, so index i here matches changeModel(i) and getModelPosition.
	 */
	public String[] getNames() {
		String[] names = new String[automatas.size()];
		for(int i=0; i<automatas.size(); i++) {
			names[i] = automatas.get(i).toString(); 
		}
		return names;
	}

	/**
	 * True if any model has unsaved edits. The loop ORs every flag without stopping early.
	 */
	public boolean hasBeenModified() {
		boolean returnValue = false;
		for(int i=0; i<automatas.size(); i++) {
			returnValue |= automatas.get(i).modified; 
		}
		return returnValue;
	}
	
}

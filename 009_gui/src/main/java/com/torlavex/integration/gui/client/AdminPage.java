/*
 * GWT entry point that builds the whole admin page once in onModuleLoad, then fills it through
 * asynchronous calls to the admin RPC service. Each reply lands in a callback that updates the
 * widgets. Each failed call ends in the shared status line, with the generic text of Callback
 * unless that caller overrides onFailure. Start, stop and restart share done(), which reloads the
 * link table; loadLinks clears the server's log copies before asking for the list, and showLinks
 * redraws the table from scratch. The e-mail form is checked against savedEmail, a snapshot that
 * loadSettings fills and that only a save the server accepts replaces.
 */
package com.torlavex.integration.gui.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.torlavex.integration.gui.client.messageStrings.SFMessageStrings;

/**
 * The admin page of the sync server: installed synchronizers, the links with their state and
 * logs, start/stop, e-mail notification and debug logging.
 */
public class AdminPage implements EntryPoint {

	private final ISyncFrameworkAdminRemoteAsync service = GWT.create(ISyncFrameworkAdminRemote.class);
	private final SFMessageStrings msg = GWT.create(SFMessageStrings.class);
	private final AdminLabels labels = GWT.create(AdminLabels.class);

	private final Label statusLine = new Label();
	private final FlowPanel installed = new FlowPanel();
	private final FlexTable links = new FlexTable();
	private final CheckBox emailEnabled = new CheckBox();
	private final TextBox emailHost = new TextBox();
	private final TextBox emailFrom = new TextBox();
	private final TextBox emailTo = new TextBox();
	private final CheckBox debug = new CheckBox();
	/**
	 * Last e-mail values the server reported, in the order enabled, host, from, to; saveEmail
	 * builds its array in the same order because Arrays.equals compares position by position.
	 */
	private String[] savedEmail = new String[] { "", "", "", "" };

	/** Shows the failure in the status line. */
	private abstract class Callback<T> implements AsyncCallback<T> {
		public void onFailure(Throwable caught) {
			statusLine.setText(msg.tomcatSyncServerErr() + " " + caught.getMessage());
		}
	}

	public void onModuleLoad() {
		VerticalPanel page = new VerticalPanel();
		page.add(new Label(msg.labelAdmin()));
		page.add(statusLine);

		page.add(section(msg.labelInstalledSync()));
		page.add(installed);

		page.add(section(msg.labelLinks()));
		HorizontalPanel buttons = new HorizontalPanel();
		buttons.add(new Button(labels.startAll(), new ClickHandler() {
			public void onClick(ClickEvent event) {
				statusLine.setText(msg.communicatingWithSyncServerToStart());
				service.CallSyncFrameworktoStart(done(msg.returnFromOp()));
			}
		}));
		buttons.add(new Button(labels.stopAll(), new ClickHandler() {
			public void onClick(ClickEvent event) {
				statusLine.setText(msg.communicatingWithSyncServerToStop());
				service.CallSyncFrameworktoStop(done(msg.returnFromOp()));
			}
		}));
		buttons.add(new Button(labels.restart(), new ClickHandler() {
			public void onClick(ClickEvent event) {
				statusLine.setText(msg.pleaseWait());
				service.CallSyncFrameworktoRestart(done(msg.restartSyncSuccessfully()));
			}
		}));
		buttons.add(new Button(labels.refresh(), new ClickHandler() {
			public void onClick(ClickEvent event) {
				loadLinks();
			}
		}));
		page.add(buttons);
		links.setStyleName("links");
		page.add(links);

		page.add(section(msg.labelSMTP()));
		emailEnabled.setText(msg.labelEnableEmailNotification());
		page.add(emailEnabled);
		// Three rows of label and box for host, sender and recipients; the host row reuses the
		// SMTP section title as its label.
		Grid email = new Grid(3, 2);
		email.setText(0, 0, msg.labelSMTP());
		email.setWidget(0, 1, emailHost);
		email.setText(1, 0, msg.labelFrom());
		email.setWidget(1, 1, emailFrom);
		email.setText(2, 0, msg.labelTo());
		email.setWidget(2, 1, emailTo);
		page.add(email);
		page.add(new Button(msg.labelSave(), new ClickHandler() {
			public void onClick(ClickEvent event) {
				saveEmail();
			}
		}));

		page.add(section(msg.labelLog()));
		debug.setText(msg.labelLogDebugMsgs());
		// Fires on a user's click. loadSettings sets the value with setValue without events, so
		// loading the saved value does not send it back to the server.
		debug.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
			public void onValueChange(ValueChangeEvent<Boolean> event) {
				service.setDebugLogging(event.getValue(), new Callback<Boolean>() {
					public void onSuccess(Boolean result) {
						statusLine.setText(result ? msg.operationSuccess(msg.labelLogDebugMsgs()) : msg.setDebugLogFailed());
					}
					public void onFailure(Throwable caught) {
						statusLine.setText(msg.setDebugLogFailed());
					}
				});
			}
		});
		page.add(debug);
		RootPanel.get().add(page);

		// The loads start only after the page is attached, so every reply finds its widgets; the
		// three run side by side and may answer in any order.
		loadInstalled();
		loadLinks();
		loadSettings();
	}

	private Label section(String text) {
		Label l = new Label(text);
		l.setStyleName("section");
		return l;
	}

	/** Reports the end of a start/stop/restart and lists the links again. */
	private AsyncCallback<Boolean> done(final String text) {
		return new Callback<Boolean>() {
			public void onSuccess(Boolean result) {
				// Only an explicit FALSE counts as failure, so TRUE or a null result shows the
				// given text; the link table is reloaded either way.
				statusLine.setText(Boolean.FALSE.equals(result) ? msg.tomcatSyncServerErr() : text);
				loadLinks();
			}
		};
	}

	private void loadInstalled() {
		service.getInstalledSynchronizerInfo(new Callback<SynchronizerInfo[]>() {
			public void onSuccess(SynchronizerInfo[] result) {
				installed.clear();
				for (SynchronizerInfo info : result) {
					HorizontalPanel row = new HorizontalPanel();
					row.setSpacing(4);
					row.add(new Anchor(info.getAdminLinkText(), info.getAdminUrl()));
					// The help anchor is added only for a non-empty path and opens in a new
					// window; the admin anchor opens in the page itself.
					if (info.getHelpFile() != null && info.getHelpFile().length() > 0) {
						row.add(new Anchor(info.getHelpLinkText(), info.getHelpFile(), "_blank"));
					}
					installed.add(row);
				}
			}
		});
	}

	/**
	 * The list is requested only inside the success of clearTempLogs. If clearing fails, the
	 * generic error shows and the table keeps its old rows; a failed list call gets its own
	 * message instead.
	 */
	private void loadLinks() {
		// the log copies of the previous list are dropped before new ones are made
		service.clearTempLogs(new Callback<Boolean>() {
			public void onSuccess(Boolean result) {
				service.getLinkFileList(new Callback<LinkObject[]>() {
					public void onSuccess(LinkObject[] result) {
						showLinks(result);
					}
					public void onFailure(Throwable caught) {
						statusLine.setText(msg.unableToGetLinkFiles());
					}
				});
			}
		});
	}

	private void showLinks(LinkObject[] result) {
		// Rebuilt from row 0 each time, which also drops the check boxes and handlers of the
		// previous list.
		links.removeAllRows();
		String[] heads = { msg.labelLinkName(), msg.labelStatus(), msg.labelLastSyncTime(),
				msg.labelNextSyncTime(), msg.labelSyncInterval(), msg.labelStartStop(), msg.labelLog() };
		for (int c = 0; c < heads.length; c++) {
			links.setText(0, c, heads[c]);
		}
		// A null list leaves only the header row and reports the failure; an empty array gives the
		// header with no link rows.
		if (result == null) {
			statusLine.setText(msg.unableToGetLinkFiles());
			return;
		}
		for (int i = 0; i < result.length; i++) {
			final LinkObject link = result[i];
			int row = i + 1;
			// A link without a label shows its name instead: name alpha, no label and display name
			// D give "alpha (D)". Row 0 holds the headers, so link i goes to row i + 1.
			String label = link.getLabel() != null ? link.getLabel() : link.getName();
			links.setText(row, 0, label + " (" + link.getDisplayName() + ")");
			links.setText(row, 1, link.getStatus());
			links.setText(row, 2, link.getLastSyncTime());
			links.setText(row, 3, link.getNextSyncTime());
			links.setText(row, 4, String.valueOf(link.getSyncFrequency()));
			CheckBox onOff = new CheckBox(msg.labelOnOff());
			String status = link.getStatus();
			// Unchecked for Not Started, Invalid Sync Time and the empty status, and checked for
			// any other value: Started gives checked, and so does a null status, since equals on a
			// literal is false for null.
			onOff.setValue(!("Not Started".equals(status) || "Invalid Sync Time".equals(status) || "".equals(status)));
			onOff.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
				public void onValueChange(ValueChangeEvent<Boolean> event) {
					// Checking starts only this link and reloads through done(). Unchecking stops
					// it, shows the text the server returns for a single stop, then reloads.
					if (event.getValue()) {
						statusLine.setText(msg.communicatingWithSyncServerToStart());
						service.CallSyncFrameworktoStart(link.getName(), done(msg.returnFromOp()));
					} else {
						statusLine.setText(msg.communicatingWithSyncServerToStop());
						service.CallSyncFrameworktoStop(link.getName(), new Callback<String>() {
							public void onSuccess(String result) {
								statusLine.setText(result);
								loadLinks();
							}
						});
					}
				}
			});
			links.setWidget(row, 5, onOff);
			HorizontalPanel log = new HorizontalPanel();
			log.setSpacing(2);
			if (link.getLogLocation() != null) {
				log.add(new Anchor(msg.labelOpen(), link.getLogLocation(), "_blank"));
			}
			log.add(new Button(msg.labelDelete(), new ClickHandler() {
				public void onClick(ClickEvent event) {
					// Nothing is sent if the user cancels. After a delete, the server's reply text
					// is shown and the list is reloaded.
					if (Window.confirm(msg.confirmDeleteLog(link.getName()))) {
						service.clearLogContents(link.getName(), new Callback<String>() {
							public void onSuccess(String result) {
								statusLine.setText(result);
								loadLinks();
							}
						});
					}
				}
			}));
			links.setWidget(row, 6, log);
		}
	}

	/**
	 * Five independent calls. Each fills its own widget as its reply arrives, and each of the four
	 * e-mail replies also fills its slot in savedEmail.
	 */
	private void loadSettings() {
		service.getEmailEnabled(new Callback<String>() {
			public void onSuccess(String result) {
				savedEmail[0] = result;
				emailEnabled.setValue("true".equals(result));
			}
		});
		service.getEmailServer(new Callback<String>() {
			public void onSuccess(String result) {
				savedEmail[1] = result;
				emailHost.setText(result);
			}
		});
		service.getFromEmail(new Callback<String>() {
			public void onSuccess(String result) {
				savedEmail[2] = result;
				emailFrom.setText(result);
			}
		});
		service.getToEmails(new Callback<String>() {
			public void onSuccess(String result) {
				savedEmail[3] = result;
				emailTo.setText(result);
			}
		});
		service.getDebugLogging(new Callback<String>() {
			public void onSuccess(String result) {
				debug.setValue("true".equals(result));
			}
		});
	}

	private void saveEmail() {
		final String enabled = emailEnabled.getValue() ? "true" : "false";
		final String host = emailHost.getText().trim();
		final String from = emailFrom.getText().trim();
		final String to = emailTo.getText().trim();
		// Values are trimmed first, so a host of only spaces counts as blank. Blank fields are
		// refused only while notification is enabled; with the box unchecked they are saved as
		// they are.
		if (emailEnabled.getValue() && (host.length() == 0 || from.length() == 0 || to.length() == 0)) {
			Window.alert(msg.mustEnterEmailNotificationInfo());
			return;
		}
		final String[] now = { enabled, host, from, to };
		// An unchanged form sends nothing: if savedEmail is {true, smtp, a, b} and the form shows
		// the same four values, only the no-changes message appears. Until loadSettings has
		// answered, savedEmail holds its initial values.
		if (java.util.Arrays.equals(now, savedEmail)) {
			statusLine.setText(msg.noChangesMadeToEmailNotication());
			return;
		}
		service.saveEmailNotificationInfo(enabled, host, from, to, new Callback<Boolean>() {
			public void onSuccess(Boolean result) {
				if (Boolean.FALSE.equals(result)) {
					statusLine.setText(msg.emailNotificationNotSaved());
					return;
				}
				// The snapshot moves only after the server accepts the save, so after a refused or
				// failed save the form is compared against the old values.
				savedEmail = now;
				statusLine.setText(msg.emailNotificationSaved());
				// The checkbox is read again when the reply arrives, not the captured enabled
				// text, so appenders are set up only if it is still checked then.
				if (emailEnabled.getValue()) {
					service.initAppenders(host, from, to, new Callback<Boolean>() {
						public void onSuccess(Boolean ok) {
						}
					});
				}
			}
			public void onFailure(Throwable caught) {
				statusLine.setText(msg.emailNotificationNotSaved());
			}
		});
	}
}
